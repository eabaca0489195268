/*
 * Holds a flat table of int codes as public compile-time constants, each named after its own
 * hexadecimal value, with an _ALT suffix where a value is repeated. Declaration order interleaves
 * unrelated ranges, so reading top to bottom does not give the values in order. Because the fields
 * are static final with constant initialisers, Java copies their values into each class that uses
 * them at compile time, so a changed value here only takes effect after those classes are rebuilt.
 */
package app.browse;

/**
 * Every value lies between 0 and 0xF000, so none is negative and all fit in an unsigned 16-bit
 * range such as a char.
 */
public class KeyCodes {
    /**
     * The first block alternates two series line by line: 0x1101 to 0x1105 on one side and 0x2010
     * upward on the other; 0x1101 is 4353 in decimal, which is how it shows when printed with a
     * plain int format.
     */
    public static final int CODE_1101 = 0x00001101;
    public static final int CODE_2010 = 0x00002010;
    public static final int CODE_1102 = 0x00001102;
    public static final int CODE_2011 = 0x00002011;
    public static final int CODE_1103 = 0x00001103;
    public static final int CODE_2012 = 0x00002012;
    public static final int CODE_1104 = 0x00001104;
    public static final int CODE_2013 = 0x00002013;
    public static final int CODE_1105 = 0x00001105;
    public static final int CODE_2014 = 0x00002014;
    /**
     * CODE_F000 is the largest value in the class, 61440 in decimal.
     */
    public static final int CODE_F000 = 0x0000F000;
    public static final int CODE_2015 = 0x00002015;
    /**
     * CODE_E000 through CODE_E008 run consecutively on this side of the interleave; CODE_E001 and
     * CODE_E007 reappear further down as _ALT constants with the same values.
     */
    public static final int CODE_E000 = 0x0000E000;
    public static final int CODE_2016 = 0x00002016;
    public static final int CODE_E001 = 0x0000E001;
    public static final int CODE_2017 = 0x00002017;
    public static final int CODE_E002 = 0x0000E002;
    public static final int CODE_2018 = 0x00002018;
    public static final int CODE_E003 = 0x0000E003;
    public static final int CODE_2019 = 0x00002019;
    public static final int CODE_E004 = 0x0000E004;
    public static final int CODE_201A = 0x0000201A;
    public static final int CODE_E005 = 0x0000E005;
    public static final int CODE_201B = 0x0000201B;
    public static final int CODE_E006 = 0x0000E006;
    public static final int CODE_201C = 0x0000201C;
    public static final int CODE_E007 = 0x0000E007;
    public static final int CODE_201D = 0x0000201D;
    public static final int CODE_E008 = 0x0000E008;
    public static final int CODE_201E = 0x0000201E;
    /**
     * CODE_0000 is zero, the default value of an unassigned int field or array element, so a code
     * read from such a slot compares equal to it.
     */
    public static final int CODE_0000 = 0x0;
    public static final int CODE_201F = 0x0000201F;
    public static final int CODE_0001 = 0x1;
    public static final int CODE_2020 = 0x00002020;
    public static final int CODE_0002 = 0x2;
    public static final int CODE_2021 = 0x00002021;
    public static final int CODE_0003 = 0x3;
    public static final int CODE_202A = 0x0000202A;
    public static final int CODE_0004 = 0x4;
    public static final int CODE_202B = 0x0000202B;
    public static final int CODE_0005 = 0x5;
    public static final int CODE_202C = 0x0000202C;
    public static final int CODE_0006 = 0x6;
    public static final int CODE_202D = 0x0000202D;
    public static final int CODE_0007 = 0x7;
    public static final int CODE_3000 = 0x00003000;
    /**
     * Small values continue from 0x10 to 0x1A, that is 16 to 26 in decimal, then jump to 0x1D.
     */
    public static final int CODE_0010 = 0x10;
    public static final int CODE_3001 = 0x00003001;
    public static final int CODE_0011 = 0x11;
    public static final int CODE_3002 = 0x00003002;
    public static final int CODE_0012 = 0x12;
    public static final int CODE_3003 = 0x00003003;
    public static final int CODE_0013 = 0x13;
    public static final int CODE_3004 = 0x00003004;
    public static final int CODE_0014 = 0x14;
    public static final int CODE_3005 = 0x00003005;
    public static final int CODE_0015 = 0x15;
    public static final int CODE_3006 = 0x00003006;
    public static final int CODE_0016 = 0x16;
    public static final int CODE_3007 = 0x00003007;
    public static final int CODE_0017 = 0x17;
    public static final int CODE_3008 = 0x00003008;
    public static final int CODE_0018 = 0x18;
    public static final int CODE_3009 = 0x00003009;
    public static final int CODE_0019 = 0x19;
    public static final int CODE_300A = 0x0000300A;
    public static final int CODE_001A = 0x1A;
    public static final int CODE_300B = 0x0000300B;
    public static final int CODE_001D = 0x1D;
    public static final int CODE_300C = 0x0000300C;
    /**
     * CODE_001D and CODE_001D_ALT both equal 0x1D (29), so a test against either matches the same
     * input, and one switch cannot list both as case labels because Java rejects duplicate
     * constant labels.
     */
    public static final int CODE_001D_ALT = 0x1D;
    public static final int CODE_300D = 0x0000300D;
    public static final int CODE_0021 = 0x21;
    public static final int CODE_300E = 0x0000300E;
    public static final int CODE_0022 = 0x22;
    public static final int CODE_300F = 0x0000300F;
    public static final int CODE_0023 = 0x23;
    public static final int CODE_3010 = 0x00003010;
    public static final int CODE_0024 = 0x24;
    /**
     * The 0x35xx series runs 0x3500 to 0x3506 and the 0x39xx series 0x3900 to 0x3907, interleaved
     * with the 0x04xx block on the other side.
     */
    public static final int CODE_3500 = 0x00003500;
    /**
     * Repeats CODE_E007's value 0xE007, so the two names cannot be told apart at run time.
     */
    public static final int CODE_E007_ALT = 0x0000E007;
    public static final int CODE_3501 = 0x00003501;
    /**
     * 0x0401 begins a block that, across the interleave, climbs to 0x041C; 0x0401 is 1025 in
     * decimal.
     */
    public static final int CODE_0401 = 0x00000401;
    public static final int CODE_3502 = 0x00003502;
    public static final int CODE_0403 = 0x00000403;
    public static final int CODE_3503 = 0x00003503;
    public static final int CODE_0404 = 0x00000404;
    public static final int CODE_3504 = 0x00003504;
    public static final int CODE_0405 = 0x00000405;
    public static final int CODE_3505 = 0x00003505;
    public static final int CODE_0406 = 0x00000406;
    public static final int CODE_3506 = 0x00003506;
    public static final int CODE_0407 = 0x00000407;
    public static final int CODE_3900 = 0x00003900;
    public static final int CODE_0408 = 0x00000408;
    public static final int CODE_3901 = 0x00003901;
    public static final int CODE_0409 = 0x00000409;
    public static final int CODE_3902 = 0x00003902;
    public static final int CODE_040A = 0x0000040A;
    public static final int CODE_3903 = 0x00003903;
    public static final int CODE_040B = 0x0000040B;
    public static final int CODE_3904 = 0x00003904;
    public static final int CODE_040C = 0x0000040C;
    public static final int CODE_3905 = 0x00003905;
    public static final int CODE_040D = 0x0000040D;
    public static final int CODE_3906 = 0x00003906;
    public static final int CODE_040E = 0x0000040E;
    public static final int CODE_3907 = 0x00003907;
    public static final int CODE_040F = 0x0000040F;
    /**
     * The 0x40xx series starts here and continues later from 0x4009 to 0x401A; together they cover
     * 0x4000 to 0x401A, with no constant equal to 0x4005, and no two of them share a value.
     */
    public static final int CODE_4000 = 0x00004000;
    public static final int CODE_0411 = 0x00000411;
    public static final int CODE_4001 = 0x00004001;
    public static final int CODE_0412 = 0x00000412;
    public static final int CODE_4002 = 0x00004002;
    public static final int CODE_0413 = 0x00000413;
    public static final int CODE_4003 = 0x00004003;
    public static final int CODE_0414 = 0x00000414;
    public static final int CODE_4004 = 0x00004004;
    public static final int CODE_0415 = 0x00000415;
    public static final int CODE_4006 = 0x00004006;
    public static final int CODE_0417 = 0x00000417;
    public static final int CODE_4007 = 0x00004007;
    public static final int CODE_0418 = 0x00000418;
    /**
     * The interleave ends around here: 0x041A sits before CODE_4008, and from 0x041B on each block
     * is declared in ascending order, though the blocks themselves are not sorted against each
     * other.
     */
    public static final int CODE_041A = 0x0000041A;
    public static final int CODE_4008 = 0x00004008;
    public static final int CODE_041B = 0x0000041B;
    public static final int CODE_041C = 0x0000041C;
    /**
     * 0x0440 to 0x044D form a run of fourteen consecutive values.
     */
    public static final int CODE_0440 = 0x00000440;
    public static final int CODE_0441 = 0x00000441;
    public static final int CODE_0442 = 0x00000442;
    public static final int CODE_0443 = 0x00000443;
    public static final int CODE_0444 = 0x00000444;
    public static final int CODE_0445 = 0x00000445;
    public static final int CODE_0446 = 0x00000446;
    public static final int CODE_0447 = 0x00000447;
    public static final int CODE_0448 = 0x00000448;
    public static final int CODE_0449 = 0x00000449;
    public static final int CODE_044A = 0x0000044A;
    public static final int CODE_044B = 0x0000044B;
    public static final int CODE_044C = 0x0000044C;
    public static final int CODE_044D = 0x0000044D;
    /**
     * 0x2000 to 0x200F are sixteen consecutive values; each of them also appears with the same
     * name and value in UnicodeCodes, as do CODE_2010, CODE_2012 to CODE_2019, CODE_2021 and
     * CODE_202A above.
     */
    public static final int CODE_2000 = 0x00002000;
    public static final int CODE_2001 = 0x00002001;
    public static final int CODE_2002 = 0x00002002;
    public static final int CODE_2003 = 0x00002003;
    public static final int CODE_2004 = 0x00002004;
    public static final int CODE_2005 = 0x00002005;
    public static final int CODE_2006 = 0x00002006;
    public static final int CODE_2007 = 0x00002007;
    public static final int CODE_2008 = 0x00002008;
    public static final int CODE_2009 = 0x00002009;
    public static final int CODE_200A = 0x0000200A;
    public static final int CODE_200B = 0x0000200B;
    public static final int CODE_200C = 0x0000200C;
    public static final int CODE_200D = 0x0000200D;
    public static final int CODE_200E = 0x0000200E;
    public static final int CODE_200F = 0x0000200F;
    /**
     * These extend the 0x40xx series declared earlier in the interleave.
     */
    public static final int CODE_4009 = 0x00004009;
    public static final int CODE_400A = 0x0000400A;
    public static final int CODE_400B = 0x0000400B;
    public static final int CODE_400C = 0x0000400C;
    public static final int CODE_400D = 0x0000400D;
    public static final int CODE_400E = 0x0000400E;
    public static final int CODE_400F = 0x0000400F;
    public static final int CODE_4010 = 0x00004010;
    public static final int CODE_4011 = 0x00004011;
    public static final int CODE_4012 = 0x00004012;
    public static final int CODE_4013 = 0x00004013;
    public static final int CODE_4014 = 0x00004014;
    public static final int CODE_4015 = 0x00004015;
    public static final int CODE_4016 = 0x00004016;
    public static final int CODE_4017 = 0x00004017;
    public static final int CODE_4018 = 0x00004018;
    public static final int CODE_4019 = 0x00004019;
    public static final int CODE_401A = 0x0000401A;
    /**
     * 0x9900 to 0x990D are fourteen consecutive values, 39168 to 39181 in decimal.
     */
    public static final int CODE_9900 = 0x00009900;
    public static final int CODE_9901 = 0x00009901;
    public static final int CODE_9902 = 0x00009902;
    public static final int CODE_9903 = 0x00009903;
    public static final int CODE_9904 = 0x00009904;
    public static final int CODE_9905 = 0x00009905;
    public static final int CODE_9906 = 0x00009906;
    public static final int CODE_9907 = 0x00009907;
    public static final int CODE_9908 = 0x00009908;
    public static final int CODE_9909 = 0x00009909;
    public static final int CODE_990A = 0x0000990A;
    public static final int CODE_990B = 0x0000990B;
    public static final int CODE_990C = 0x0000990C;
    public static final int CODE_990D = 0x0000990D;
    /**
     * 0x0301 to 0x0307 are seven consecutive values.
     */
    public static final int CODE_0301 = 0x00000301;
    public static final int CODE_0302 = 0x00000302;
    public static final int CODE_0303 = 0x00000303;
    public static final int CODE_0304 = 0x00000304;
    public static final int CODE_0305 = 0x00000305;
    public static final int CODE_0306 = 0x00000306;
    public static final int CODE_0307 = 0x00000307;
    /**
     * The 0x05xx run covers 0x0500 to 0x0523, thirty-six values, with CODE_E001_ALT declared
     * between 0x051A and 0x051B even though its value lies far outside the run.
     */
    public static final int CODE_0500 = 0x00000500;
    public static final int CODE_0501 = 0x00000501;
    public static final int CODE_0502 = 0x00000502;
    public static final int CODE_0503 = 0x00000503;
    public static final int CODE_0504 = 0x00000504;
    public static final int CODE_0505 = 0x00000505;
    public static final int CODE_0506 = 0x00000506;
    public static final int CODE_0507 = 0x00000507;
    public static final int CODE_0508 = 0x00000508;
    public static final int CODE_0509 = 0x00000509;
    public static final int CODE_050A = 0x0000050A;
    public static final int CODE_050B = 0x0000050B;
    public static final int CODE_050C = 0x0000050C;
    public static final int CODE_050D = 0x0000050D;
    public static final int CODE_050E = 0x0000050E;
    public static final int CODE_050F = 0x0000050F;
    public static final int CODE_0510 = 0x00000510;
    public static final int CODE_0511 = 0x00000511;
    public static final int CODE_0512 = 0x00000512;
    public static final int CODE_0513 = 0x00000513;
    public static final int CODE_0514 = 0x00000514;
    public static final int CODE_0515 = 0x00000515;
    public static final int CODE_0516 = 0x00000516;
    public static final int CODE_0517 = 0x00000517;
    public static final int CODE_0518 = 0x00000518;
    public static final int CODE_0519 = 0x00000519;
    public static final int CODE_051A = 0x0000051A;
    /**
     * Same value as CODE_E001 (0xE001); in a chain of if tests comparing against both, the earlier
     * test always matches first.
     */
    public static final int CODE_E001_ALT = 0x0000E001;
    public static final int CODE_051B = 0x0000051B;
    public static final int CODE_051C = 0x0000051C;
    public static final int CODE_051D = 0x0000051D;
    public static final int CODE_051E = 0x0000051E;
    public static final int CODE_051F = 0x0000051F;
    public static final int CODE_0520 = 0x00000520;
    public static final int CODE_0521 = 0x00000521;
    public static final int CODE_0522 = 0x00000522;
    public static final int CODE_0523 = 0x00000523;
    /**
     * 0x0700 to 0x0710 are seventeen consecutive values.
     */
    public static final int CODE_0700 = 0x00000700;
    public static final int CODE_0701 = 0x00000701;
    public static final int CODE_0702 = 0x00000702;
    public static final int CODE_0703 = 0x00000703;
    public static final int CODE_0704 = 0x00000704;
    public static final int CODE_0705 = 0x00000705;
    public static final int CODE_0706 = 0x00000706;
    public static final int CODE_0707 = 0x00000707;
    public static final int CODE_0708 = 0x00000708;
    public static final int CODE_0709 = 0x00000709;
    public static final int CODE_070A = 0x0000070A;
    public static final int CODE_070B = 0x0000070B;
    public static final int CODE_070C = 0x0000070C;
    public static final int CODE_070D = 0x0000070D;
    public static final int CODE_070E = 0x0000070E;
    public static final int CODE_070F = 0x0000070F;
    public static final int CODE_0710 = 0x00000710;
    /**
     * A third name for 0xE001, alongside CODE_E001 and CODE_E001_ALT; all three compare equal.
     */
    public static final int CODE_E001_ALT2 = 0x0000E001;
    /**
     * 0x0201 to 0x0211 run consecutively, seventeen values.
     */
    public static final int CODE_0201 = 0x00000201;
    public static final int CODE_0202 = 0x00000202;
    public static final int CODE_0203 = 0x00000203;
    public static final int CODE_0204 = 0x00000204;
    public static final int CODE_0205 = 0x00000205;
    public static final int CODE_0206 = 0x00000206;
    public static final int CODE_0207 = 0x00000207;
    public static final int CODE_0208 = 0x00000208;
    public static final int CODE_0209 = 0x00000209;
    public static final int CODE_020A = 0x0000020A;
    public static final int CODE_020B = 0x0000020B;
    public static final int CODE_020C = 0x0000020C;
    public static final int CODE_020D = 0x0000020D;
    public static final int CODE_020E = 0x0000020E;
    public static final int CODE_020F = 0x0000020F;
    public static final int CODE_0210 = 0x00000210;
    public static final int CODE_0211 = 0x00000211;
    /**
     * 0x2112 to 0x2114 stand apart from the other 0x20xx codes and have no counterpart in
     * UnicodeCodes.
     */
    public static final int CODE_2112 = 0x00002112;
    public static final int CODE_2113 = 0x00002113;
    public static final int CODE_2114 = 0x00002114;
    /**
     * 0x0801 to 0x080B are eleven consecutive values.
     */
    public static final int CODE_0801 = 0x00000801;
    public static final int CODE_0802 = 0x00000802;
    public static final int CODE_0803 = 0x00000803;
    public static final int CODE_0804 = 0x00000804;
    public static final int CODE_0805 = 0x00000805;
    public static final int CODE_0806 = 0x00000806;
    public static final int CODE_0807 = 0x00000807;
    public static final int CODE_0808 = 0x00000808;
    public static final int CODE_0809 = 0x00000809;
    public static final int CODE_080A = 0x0000080A;
    public static final int CODE_080B = 0x0000080B;
    /**
     * CODE_0600 is the only constant whose high byte is 0x06.
     */
    public static final int CODE_0600 = 0x00000600;
    /**
     * 0x0900 to 0x090D are fourteen consecutive values.
     */
    public static final int CODE_0900 = 0x00000900;
    public static final int CODE_0901 = 0x00000901;
    public static final int CODE_0902 = 0x00000902;
    public static final int CODE_0903 = 0x00000903;
    public static final int CODE_0904 = 0x00000904;
    public static final int CODE_0905 = 0x00000905;
    public static final int CODE_0906 = 0x00000906;
    public static final int CODE_0907 = 0x00000907;
    public static final int CODE_0908 = 0x00000908;
    public static final int CODE_0909 = 0x00000909;
    public static final int CODE_090A = 0x0000090A;
    public static final int CODE_090B = 0x0000090B;
    public static final int CODE_090C = 0x0000090C;
    public static final int CODE_090D = 0x0000090D;
    /**
     * 0x0101 to 0x0104 run first, then 0x010A to 0x010C, with no constant for 0x0105 to 0x0109.
     */
    public static final int CODE_0101 = 0x00000101;
    public static final int CODE_0102 = 0x00000102;
    public static final int CODE_0103 = 0x00000103;
    public static final int CODE_0104 = 0x00000104;
    public static final int CODE_010A = 0x0000010A;
    public static final int CODE_010B = 0x0000010B;
    public static final int CODE_010C = 0x0000010C;
    /**
     * 0x9800 to 0x9806 and 0x9850 to 0x9857 share the 0x98 high byte but form two separate runs,
     * starting at 38912 and 38992 in decimal.
     */
    public static final int CODE_9800 = 0x00009800;
    public static final int CODE_9801 = 0x00009801;
    public static final int CODE_9802 = 0x00009802;
    public static final int CODE_9803 = 0x00009803;
    public static final int CODE_9804 = 0x00009804;
    public static final int CODE_9805 = 0x00009805;
    public static final int CODE_9806 = 0x00009806;
    public static final int CODE_9850 = 0x00009850;
    public static final int CODE_9851 = 0x00009851;
    public static final int CODE_9852 = 0x00009852;
    public static final int CODE_9853 = 0x00009853;
    public static final int CODE_9854 = 0x00009854;
    public static final int CODE_9855 = 0x00009855;
    public static final int CODE_9856 = 0x00009856;
    /**
     * CODE_9857 (38999 decimal) is the last declaration; a new constant may go anywhere in the
     * class, since declaration order has no effect on literal values.
     */
    public static final int CODE_9857 = 0x00009857;
}
