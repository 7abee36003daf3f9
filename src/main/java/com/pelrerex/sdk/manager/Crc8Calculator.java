/*
 * Table-driven 8-bit CRC. The static block fills a 256-entry lookup table once, when the class
 * loads. calculate inverts the start value, folds in each data byte with one table lookup, and
 * inverts the result.
 */
package com.pelrerex.sdk.manager;

public class Crc8Calculator
{
	/**
	 * Kept as char, which is unsigned, so entries read back as 0..255; calculate still masks them
	 * with 0xff before narrowing to byte.
	 */
	private static final char[] table;
	
	
	static{
		table = new char[256];
		// Each index from 0 to 255 is assigned exactly once, and every value is below 256.
		table[0] = (char)0;
        table[1] = (char)7;
        table[2] = (char)14;
        table[3] = (char)9;
        table[4] = (char)28;
        table[5] = (char)27;
        table[6] = (char)18;
        table[7] = (char)21;
        table[8] = (char)56;
        table[9] = (char)63;
        table[10] = (char)54;
        table[11] = (char)49;
        table[12] = (char)36;
        table[13] = (char)35;
        table[14] = (char)42;
        table[15] = (char)45;
        table[16] = (char)112;
        table[17] = (char)119;
        table[18] = (char)126;
        table[19] = (char)121;
        table[20] = (char)108;
        table[21] = (char)107;
        table[22] = (char)98;
        table[23] = (char)101;
        table[24] = (char)72;
        table[25] = (char)79;
        table[26] = (char)70;
        table[27] = (char)65;
        table[28] = (char)84;
        table[29] = (char)83;
        table[30] = (char)90;
        table[31] = (char)93;
        table[32] = (char)224;
        table[33] = (char)231;
        table[34] = (char)238;
        table[35] = (char)233;
        table[36] = (char)252;
        table[37] = (char)251;
        table[38] = (char)242;
        table[39] = (char)245;
        table[40] = (char)216;
        table[41] = (char)223;
        table[42] = (char)214;
        table[43] = (char)209;
        table[44] = (char)196;
        table[45] = (char)195;
        table[46] = (char)202;
        table[47] = (char)205;
        table[48] = (char)144;
        table[49] = (char)151;
        table[50] = (char)158;
        table[51] = (char)153;
        table[52] = (char)140;
        table[53] = (char)139;
        table[54] = (char)130;
        table[55] = (char)133;
        table[56] = (char)168;
        table[57] = (char)175;
        table[58] = (char)166;
        table[59] = (char)161;
        table[60] = (char)180;
        table[61] = (char)179;
        table[62] = (char)186;
        table[63] = (char)189;
        table[64] = (char)199;
        table[65] = (char)192;
        table[66] = (char)201;
        table[67] = (char)206;
        table[68] = (char)219;
        table[69] = (char)220;
        table[70] = (char)213;
        table[71] = (char)210;
        table[72] = (char)255;
        table[73] = (char)248;
        table[74] = (char)241;
        table[75] = (char)246;
        table[76] = (char)227;
        table[77] = (char)228;
        table[78] = (char)237;
        table[79] = (char)234;
        table[80] = (char)183;
        table[81] = (char)176;
        table[82] = (char)185;
        table[83] = (char)190;
        table[84] = (char)171;
        table[85] = (char)172;
        table[86] = (char)165;
        table[87] = (char)162;
        table[88] = (char)143;
        table[89] = (char)136;
        table[90] = (char)129;
        table[91] = (char)134;
        table[92] = (char)147;
        table[93] = (char)148;
        table[94] = (char)157;
        table[95] = (char)154;
        table[96] = (char)39;
        table[97] = (char)32;
        table[98] = (char)41;
        table[99] = (char)46;
        table[100] = (char)59;
        table[101] = (char)60;
        table[102] = (char)53;
        table[103] = (char)50;
        table[104] = (char)31;
        table[105] = (char)24;
        table[106] = (char)17;
        table[107] = (char)22;
        table[108] = (char)3;
        table[109] = (char)4;
        table[110] = (char)13;
        table[111] = (char)10;
        table[112] = (char)87;
        table[113] = (char)80;
        table[114] = (char)89;
        table[115] = (char)94;
        table[116] = (char)75;
        table[117] = (char)76;
        table[118] = (char)69;
        table[119] = (char)66;
        table[120] = (char)111;
        table[121] = (char)104;
        table[122] = (char)97;
        table[123] = (char)102;
        table[124] = (char)115;
        table[125] = (char)116;
        table[126] = (char)125;
        table[127] = (char)122;
        table[128] = (char)137;
        table[129] = (char)142;
        table[130] = (char)135;
        table[131] = (char)128;
        table[132] = (char)149;
        table[133] = (char)146;
        table[134] = (char)155;
        table[135] = (char)156;
        table[136] = (char)177;
        table[137] = (char)182;
        table[138] = (char)191;
        table[139] = (char)184;
        table[140] = (char)173;
        table[141] = (char)170;
        table[142] = (char)163;
        table[143] = (char)164;
        table[144] = (char)249;
        table[145] = (char)254;
        table[146] = (char)247;
        table[147] = (char)240;
        table[148] = (char)229;
        table[149] = (char)226;
        table[150] = (char)235;
        table[151] = (char)236;
        table[152] = (char)193;
        table[153] = (char)198;
        table[154] = (char)207;
        table[155] = (char)200;
        table[156] = (char)221;
        table[157] = (char)218;
        table[158] = (char)211;
        table[159] = (char)212;
        table[160] = (char)105;
        table[161] = (char)110;
        table[162] = (char)103;
        table[163] = (char)96;
        table[164] = (char)117;
        table[165] = (char)114;
        table[166] = (char)123;
        table[167] = (char)124;
        table[168] = (char)81;
        table[169] = (char)86;
        table[170] = (char)95;
        table[171] = (char)88;
        table[172] = (char)77;
        table[173] = (char)74;
        table[174] = (char)67;
        table[175] = (char)68;
        table[176] = (char)25;
        table[177] = (char)30;
        table[178] = (char)23;
        table[179] = (char)16;
        table[180] = (char)5;
        table[181] = (char)2;
        table[182] = (char)11;
        table[183] = (char)12;
        table[184] = (char)33;
        table[185] = (char)38;
        table[186] = (char)47;
        table[187] = (char)40;
        table[188] = (char)61;
        table[189] = (char)58;
        table[190] = (char)51;
        table[191] = (char)52;
        table[192] = (char)78;
        table[193] = (char)73;
        table[194] = (char)64;
        table[195] = (char)71;
        table[196] = (char)82;
        table[197] = (char)85;
        table[198] = (char)92;
        table[199] = (char)91;
        table[200] = (char)118;
        table[201] = (char)113;
        table[202] = (char)120;
        table[203] = (char)127;
        table[204] = (char)106;
        table[205] = (char)109;
        table[206] = (char)100;
        table[207] = (char)99;
        table[208] = (char)62;
        table[209] = (char)57;
        table[210] = (char)48;
        table[211] = (char)55;
        table[212] = (char)34;
        table[213] = (char)37;
        table[214] = (char)44;
        table[215] = (char)43;
        table[216] = (char)6;
        table[217] = (char)1;
        table[218] = (char)8;
        table[219] = (char)15;
        table[220] = (char)26;
        table[221] = (char)29;
        table[222] = (char)20;
        table[223] = (char)19;
        table[224] = (char)174;
        table[225] = (char)169;
        table[226] = (char)160;
        table[227] = (char)167;
        table[228] = (char)178;
        table[229] = (char)181;
        table[230] = (char)188;
        table[231] = (char)187;
        table[232] = (char)150;
        table[233] = (char)145;
        table[234] = (char)152;
        table[235] = (char)159;
        table[236] = (char)138;
        table[237] = (char)141;
        table[238] = (char)132;
        table[239] = (char)131;
        table[240] = (char)222;
        table[241] = (char)217;
        table[242] = (char)208;
        table[243] = (char)215;
        table[244] = (char)194;
        table[245] = (char)197;
        table[246] = (char)204;
        table[247] = (char)203;
        table[248] = (char)230;
        table[249] = (char)225;
        table[250] = (char)232;
        table[251] = (char)239;
        table[252] = (char)250;
        table[253] = (char)253;
        table[254] = (char)244;
        table[255] = (char)243;
	}
	
	/**
	 * calculate is static, so an instance is never needed to use it.
	 */
	public Crc8Calculator()
	{
	}

	/**
	 * Processes aByte[0] up to aByte[pDataLen-1], so pDataLen must not exceed aByte.length or an
	 * ArrayIndexOutOfBoundsException is thrown. With pDataLen 0 the two inversions cancel and
	 * initCrc comes back unchanged.
	 */
	public static final byte calculate(byte initCrc, byte aByte[], int pDataLen)
	{
		// Example: initCrc 0 gives crc8 = -1 (0xFF). For the data {0x00}, the index is 0xFF ^ 0 =
		// 255, table[255] is 243, and inverting 243 gives 12.
		byte crc8 = (byte) ~initCrc;
		for (int i = 0; i < pDataLen; i++){
			// Both byte operands are sign-extended to int before the XOR, so the mask is what
			// keeps the index within 0..255. For example, crc8 0 with byte -128 XORs to -128,
			// which masks to index 128.
			crc8 = (byte) (table[(crc8 ^ aByte[i]) & 0xff] & 0xff);
		}

		// Because the start is inverted and the end is inverted again, passing an earlier result
		// as initCrc continues the same sum. calculate(calculate(x, A), B) equals a single run
		// over A followed by B.
		crc8 = (byte) ~crc8;
		return crc8;
	}
	
}
