/*
 * Holds shared constants and two helpers: a gate that writes messages to the Android error log
 * only below a tunable threshold, and a formatter that renders a byte range as hex text.
 */
package com.main.Lib;

import android.util.Log;


public class DebugUtil 
{	
	/**
	 * Each FLAG constant with BIT in its name holds the single bit that name gives (bit 26 here is
	 * 0x04000000), and many names repeat the same value, so a value test cannot tell them apart.
	 */
	public static final long FLAG_BIT26_1 = 0x04000000;
	public static final long FLAG_BIT27_2 = 0x08000000;
	/**
	 * Unlike the others this covers bits 0 through 27 together, so ANDing a value with it keeps
	 * its low 28 bits and clears every higher bit of the long.
	 */
	public static final long FLAG_MASK28_3 = 0x0FFFFFFF;	
	public static final long FLAG_BIT0_4 = 0x00000001;
	public static final long FLAG_BIT1_5 = 0x00000002;
	public static final long FLAG_BIT2_6 = 0x00000004;
	public static final long FLAG_BIT3_7 = 0x00000008;
	public static final long FLAG_BIT4_8 = 0x00000010;
	public static final long FLAG_BIT5_9 = 0x00000020;
	public static final long FLAG_BIT6_10 = 0x00000040;
	public static final long FLAG_BIT7_11 = 0x00000080;
	public static final long FLAG_BIT8_12 = 0x00000100;
	public static final long FLAG_BIT18_13 = 0x00040000;

	public static final long FLAG_BIT19_14 = 0x00080000;
	public static final long FLAG_BIT20_15 = 0x00100000;
	public static final long FLAG_BIT21_16 = 0x00200000;
	public static final long FLAG_BIT22_17 = 0x00400000;
	public static final long FLAG_BIT23_18 = 0x00800000;
	public static final long FLAG_BIT24_19 = 0x01000000;
	public static final long FLAG_BIT25_20 = 0x02000000;
	public static final long FLAG_BIT26_21 = 0x04000000;
	public static final long FLAG_BIT27_22 = 0x08000000;
	public static final long FLAG_BIT15_23 = 0x00008000;
	public static final long FLAG_BIT16_24 = 0x00010000;
	public static final long FLAG_BIT17_25 = 0x00020000;
	public static final long FLAG_BIT18_26 = 0x00040000;
	public static final long FLAG_BIT0_27 = 0x00000001;
	public static final long FLAG_BIT23_28 = 0x00800000;
	public static final long FLAG_BIT24_29 = 0x01000000;
	public static final long FLAG_BIT25_30 = 0x02000000;
	public static final long FLAG_BIT26_31 = 0x04000000;
	public static final long FLAG_BIT27_32 = 0x08000000;
	public static final long FLAG_BIT25_33 = 0x02000000;
	public static final long FLAG_BIT26_34 = 0x04000000;
	public static final long FLAG_BIT27_35 = 0x08000000;

	
	/**
	 * Plain consecutive ints; BitmapHolder uses STATE_0 as its starting orientation and
	 * logIfAllowed compares these against LOG_THRESHOLD.
	 */
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;
	public static final int STATE_7 = 7;
	public static final int STATE_8 = 8;
	public static final long FLAG_BIT19_45 = 0x00080000;
	public static final long FLAG_BIT20_46 = 0x00100000;
	public static final long FLAG_BIT21_47 = 0x00200000;
	public static final long FLAG_BIT22_48 = 0x00400000;
	public static final long FLAG_BIT23_49 = 0x00800000;
	public static final long FLAG_BIT24_50 = 0x01000000;
	public static final long FLAG_BIT25_51 = 0x02000000;
	public static final long FLAG_BIT26_52 = 0x04000000;
	public static final long FLAG_BIT27_53 = 0x08000000;
	public static final long FLAG_BIT26_54 = 0x04000000;
	public static final long FLAG_BIT27_55 = 0x08000000;

	public static final long FLAG_BIT22_56 = 0x00400000;
	public static final long FLAG_BIT23_57 = 0x00800000;
	public static final long FLAG_BIT24_58 = 0x01000000;
	public static final long FLAG_BIT25_59 = 0x02000000;
	public static final long FLAG_BIT26_60 = 0x04000000;
	public static final long FLAG_BIT27_61 = 0x08000000;
	public static final long FLAG_BIT22_62 = 0x00400000;
	public static final long FLAG_BIT23_63 = 0x00800000;
	public static final long FLAG_BIT24_64 = 0x01000000;
	public static final long FLAG_BIT25_65 = 0x02000000;
	public static final long FLAG_BIT26_66 = 0x04000000;
	public static final long FLAG_BIT27_67 = 0x08000000;
	public static final long FLAG_BIT25_68 = 0x02000000;
	public static final long FLAG_BIT26_69 = 0x04000000;
	public static final long FLAG_BIT27_70 = 0x08000000;
	
	public static final long FLAG_BIT1_71 = 0x00000002;
	public static final long FLAG_BIT2_72 = 0x00000004;
	public static final long FLAG_BIT3_73 = 0x00000008;
	public static final long FLAG_BIT4_74 = 0x00000010;
	public static final long FLAG_BIT5_75 = 0x00000020;
	public static final long FLAG_BIT6_76 = 0x00000040;
	public static final long FLAG_BIT7_77 = 0x00000080;
	public static final long FLAG_BIT8_78 = 0x00000100;
	public static final long FLAG_BIT9_79 = 0x00000200;
	public static final long FLAG_BIT10_80 = 0x00000400;
	public static final long FLAG_BIT11_81 = 0x00000800;
	public static final long FLAG_BIT12_82 = 0x00001000;
	public static final long FLAG_BIT13_83 = 0x00002000;
	public static final long FLAG_BIT14_84 = 0x00004000;
	public static final long FLAG_BIT15_85 = 0x00008000;
	public static final long FLAG_BIT16_86 = 0x00010000;
	public static final long FLAG_BIT17_87 = 0x00020000;
	public static final long FLAG_BIT18_88 = 0x00040000;
	public static final long FLAG_BIT19_89 = 0x00080000;
	public static final long FLAG_BIT20_90 = 0x00100000;
	public static final long FLAG_BIT21_91 = 0x00200000;
	public static final long FLAG_BIT22_92 = 0x00400000;
	public static final long FLAG_BIT23_93 = 0x00800000;
	public static final long FLAG_BIT24_94 = 0x01000000;
	public static final long FLAG_BIT25_95 = 0x02000000;

	/**
	 * Public and not final, so any caller can change it at run time; at 5, STATE_0 through STATE_4
	 * are logged and STATE_5 through STATE_8 are dropped.
	 */
	public static int LOG_THRESHOLD = 5;
	public static void logIfAllowed(String msg, int state)
	{		
		if(state < LOG_THRESHOLD)
		{
			// Every allowed message goes out at error priority under the one tag "General",
			// whatever its state.
			Log.e("General", msg);
		}
	}
	
	/**
	 * Covers in[start] up to but not including in[end]; returns an empty string when start is not
	 * below end, and throws for indices outside the array.
	 */
	public static String toHexString(byte[] in, int start, int end)
	{
		int val = 0;
		String str = "";
		
		for(int i = start; i < end; i++)
		{
			// Masking turns a negative byte into 0 to 255, so -1 becomes 255 rather than a
			// sign-extended int.
			val = in[i] & 0xFF;
			// Adding 0x100 forces three hex digits so substring(1) keeps a two-digit, zero-padded,
			// lowercase pair: 0x0A gives 0x10A, "10a", then "0a".
			val = val + 0x100;
			
			str = str + Integer.toString(val, 16).substring(1);
			str = str + " ";
			
			// The break follows the absolute index, not the count from start, so with start 8 the
			// first line holds only eight bytes, ending at index 15.
			if(i % 16 == 15)
			{
				str = str + "\r\n";
			}
		}
		
		return(str);
	}
}
