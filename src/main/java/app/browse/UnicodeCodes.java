/*
 * Holds a second table of int constants, each named after its hexadecimal value, all between
 * 0x2000 and 0x2654. Several names and values here are identical to constants in KeyCodes, for
 * example CODE_2015 is 0x2015 in both, so a value alone cannot tell which table it came from, and
 * static-importing both classes makes those shared simple names ambiguous where they are used.
 */
package app.browse;

public class UnicodeCodes {
    /**
     * Declaration order interleaves 0x29xx and 0x20xx values up to CODE_2905; within this class
     * every value is unique.
     */
    public static final int CODE_2900 = 0x2900;
    public static final int CODE_2015 = 0x2015;
    public static final int CODE_2901 = 0x2901;
    public static final int CODE_2016 = 0x2016;
    public static final int CODE_2902 = 0x2902;
    public static final int CODE_2017 = 0x2017;
    public static final int CODE_2018 = 0x2018;
    public static final int CODE_2903 = 0x2903;
    public static final int CODE_2019 = 0x2019;
    public static final int CODE_2904 = 0x2904;
    public static final int CODE_2021 = 0x2021;
    public static final int CODE_2905 = 0x2905;
    /**
     * The 0x20xx constants cover 0x2000 to 0x2010, 0x2012 to 0x2019 and 0x2021 to 0x202A, but not
     * 0x2011 or 0x201A to 0x2020.
     */
    public static final int CODE_2000 = 0x2000;
    public static final int CODE_2022 = 0x2022;
    public static final int CODE_2001 = 0x2001;
    public static final int CODE_2023 = 0x2023;
    public static final int CODE_2002 = 0x2002;
    public static final int CODE_2024 = 0x2024;
    public static final int CODE_2003 = 0x2003;
    public static final int CODE_2025 = 0x2025;
    public static final int CODE_2004 = 0x2004;
    public static final int CODE_2026 = 0x2026;
    public static final int CODE_2005 = 0x2005;
    public static final int CODE_2027 = 0x2027;
    public static final int CODE_2006 = 0x2006;
    public static final int CODE_2028 = 0x2028;
    public static final int CODE_2007 = 0x2007;
    public static final int CODE_2029 = 0x2029;
    public static final int CODE_2008 = 0x2008;
    public static final int CODE_202A = 0x202A;
    public static final int CODE_2009 = 0x2009;
    /**
     * 0x2100 to 0x210B, twelve consecutive values, are declared interleaved with the 0x200A to
     * 0x2014 constants until CODE_210A.
     */
    public static final int CODE_2100 = 0x2100;
    public static final int CODE_200A = 0x200A;
    public static final int CODE_2101 = 0x2101;
    public static final int CODE_200B = 0x200B;
    public static final int CODE_2102 = 0x2102;
    public static final int CODE_200C = 0x200C;
    public static final int CODE_2103 = 0x2103;
    public static final int CODE_200D = 0x200D;
    public static final int CODE_2104 = 0x2104;
    public static final int CODE_200E = 0x200E;
    public static final int CODE_2105 = 0x2105;
    public static final int CODE_200F = 0x200F;
    public static final int CODE_2106 = 0x2106;
    public static final int CODE_2010 = 0x2010;
    public static final int CODE_2107 = 0x2107;
    public static final int CODE_2012 = 0x2012;
    public static final int CODE_2108 = 0x2108;
    public static final int CODE_2013 = 0x2013;
    public static final int CODE_2109 = 0x2109;
    public static final int CODE_2014 = 0x2014;
    public static final int CODE_210A = 0x210A;
    public static final int CODE_210B = 0x210B;
    /**
     * From here each run is declared in ascending order: 0x2200 to 0x2202, 0x2300 to 0x2308, the
     * single values 0x2400 and 0x2500, then 0x2600 to 0x2604 and 0x2650 to 0x2654.
     */
    public static final int CODE_2200 = 0x2200;
    public static final int CODE_2201 = 0x2201;
    public static final int CODE_2202 = 0x2202;
    public static final int CODE_2300 = 0x2300;
    public static final int CODE_2301 = 0x2301;
    public static final int CODE_2302 = 0x2302;
    public static final int CODE_2303 = 0x2303;
    public static final int CODE_2304 = 0x2304;
    public static final int CODE_2305 = 0x2305;
    public static final int CODE_2306 = 0x2306;
    public static final int CODE_2307 = 0x2307;
    public static final int CODE_2308 = 0x2308;
    public static final int CODE_2400 = 0x2400;
    public static final int CODE_2500 = 0x2500;
    public static final int CODE_2600 = 0x2600;
    public static final int CODE_2601 = 0x2601;
    public static final int CODE_2602 = 0x2602;
    public static final int CODE_2603 = 0x2603;
    public static final int CODE_2604 = 0x2604;
    public static final int CODE_2650 = 0x2650;
    public static final int CODE_2651 = 0x2651;
    public static final int CODE_2652 = 0x2652;
    public static final int CODE_2653 = 0x2653;
    /**
     * CODE_2654 is the largest value in the class, 9812 in decimal.
     */
    public static final int CODE_2654 = 0x2654;
}
