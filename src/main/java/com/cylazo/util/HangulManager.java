package com.cylazo.util;

/**
 * Hangul Manager class.
 */
public class HangulManager {
	/**
	 * The Hangul Jamo block is 0x1100 to 0x11FF inclusive. JAMO_CONV_MAP holds one entry for each
	 * of these 256 codes, indexed by code - JAMO_MIN_CODE.
	 */
	static final int JAMO_MIN_CODE = 0x1100;
	static final int JAMO_MAX_CODE = 0x11FF;

	static final int COMPATIBILITY_JAMO_MIN_CODE = 0x3130;
	static final int COMPATIBILITY_JAMO_MAX_CODE = 0x318F;

	/**
	 * Marks a jamo with no compatibility form; such codes are returned unchanged. 0xFFFF cannot
	 * clash with any real table entry, which are all below it.
	 */
	static final int NONE = 0xFFFF;
	/**
	 * DOT_1 and DOT_2 are markers equal to their own jamo codes in decimal. They are far above the
	 * largest offset (92), so the switch can tell them apart from offsets. They map outside the
	 * compatibility block, to 0xFF0E and 0x2025.
	 */
	static final int DOT_1 = 4510; // 0x119E
	static final int DOT_2 = 4514; // 0x11A2

	/**
	 * Every other entry is an offset from COMPATIBILITY_JAMO_MIN_CODE. For example, index 7
	 * (0x1107) holds 18, giving 0x3130 + 18 = 0x3142. Leading and trailing forms can share a
	 * target: 0x1100 and 0x11A8 both give 0x3131. The table must keep exactly 256 entries in code
	 * order, or every later lookup shifts.
	 */
	static final int[] JAMO_CONV_MAP = {
		// start of 0x1100 - 0x115F
		1, // 0x1100 -> 0x3131
		2, // 0x1101 -> 0x3132
		4, // 0x1102 -> 0x3134
		7, // 0x1103 -> 0x3137
		8, // 0x1104 -> 0x3138
		9, // 0x1105 -> 0x3139
		17, // 0x1106 -> 0x3141
		18, // 0x1107 -> 0x3142
		19, // 0x1108 -> 0x3143
		21, // 0x1109 -> 0x3145
		22, // 0x110A -> 0x3146
		23, // 0x110B -> 0x3147
		24, // 0x110C -> 0x3148
		25, // 0x110D -> 0x3149
		26, // 0x110E -> 0x314A
		27, // 0x110F -> 0x314B
		28, // 0x1110 -> 0x314C
		29, // 0x1111 -> 0x314D
		30, // 0x1112 -> 0x314E
		NONE, // 0x1113 ->
		53, // 0x1114 -> 0x3165
		54, // 0x1115 -> 0x3166
		NONE, // 0x1116 ->
		NONE, // 0x1117 ->
		NONE, // 0x1118 ->
		NONE, // 0x1119 ->
		16, // 0x111A -> 0x3140
		NONE, // 0x111B ->
		62, // 0x111C -> 0x316E
		65, // 0x111D -> 0x3171
		NONE, // 0x111E ->
		NONE, // 0x111F ->
		NONE, // 0x1120 ->
		20, // 0x1121 -> 0x3144
		68, // 0x1122 -> 0x3174
		69, // 0x1123 -> 0x3175
		NONE, // 0x1124 ->
		NONE, // 0x1125 ->
		NONE, // 0x1126 ->
		70, // 0x1127 -> 0x3176
		NONE, // 0x1128 ->
		71, // 0x1129 -> 0x3177
		NONE, // 0x112A ->
		72, // 0x112B -> 0x3178
		73, // 0x112C -> 0x3179
		74, // 0x112D -> 0x317A
		75, // 0x112E -> 0x317B
		76, // 0x112F -> 0x317C
		NONE, // 0x1130 ->
		NONE, // 0x1131 ->
		77, // 0x1132 -> 0x317D
		NONE, // 0x1133 ->
		NONE, // 0x1134 ->
		NONE, // 0x1135 ->
		78, // 0x1136 -> 0x317E
		NONE, // 0x1137 ->
		NONE, // 0x1138 ->
		NONE, // 0x1139 ->
		NONE, // 0x113A ->
		NONE, // 0x113B ->
		21, // 0x113C -> 0x3145
		22, // 0x113D -> 0x3146
		21, // 0x113E -> 0x3145
		22, // 0x113F -> 0x3146
		79, // 0x1140 -> 0x317F
		NONE, // 0x1141 ->
		NONE, // 0x1142 ->
		NONE, // 0x1143 ->
		NONE, // 0x1144 ->
		82, // 0x1145 -> 0x3182
		83, // 0x1146 -> 0x3183
		80, // 0x1147 -> 0x3180
		NONE, // 0x1148 ->
		NONE, // 0x1149 ->
		NONE, // 0x114A ->
		NONE, // 0x114B ->
		23, // 0x114C -> 0x3147
		NONE, // 0x114D ->
		24, // 0x114E -> 0x3148
		25, // 0x114F -> 0x3149
		24, // 0x1150 -> 0x3148
		25, // 0x1151 -> 0x3149
		NONE, // 0x1152 ->
		NONE, // 0x1153 ->
		26, // 0x1154 -> 0x314A
		26, // 0x1155 -> 0x314A
		NONE, // 0x1156 ->
		NONE, // 0x1157 ->
		85, // 0x1158 -> 0x3185
		86, // 0x1159 -> 0x3186
		NONE, // 0x115A ->
		55, // 0x115B -> 0x3167
		5, // 0x115C -> 0x3135
		6, // 0x115D -> 0x3136
		NONE, // 0x115E ->
		52, // 0x115F -> 0x3164

		// start of 0x1160 - 0x11FF
		52, // 0x1160 -> 0x3164
		31, // 0x1161 -> 0x314F
		32, // 0x1162 -> 0x3150
		33, // 0x1163 -> 0x3151
		34, // 0x1164 -> 0x3152
		35, // 0x1165 -> 0x3153
		36, // 0x1166 -> 0x3154
		37, // 0x1167 -> 0x3155
		38, // 0x1168 -> 0x3156
		39, // 0x1169 -> 0x3157
		40, // 0x116A -> 0x3158
		41, // 0x116B -> 0x3159
		42, // 0x116C -> 0x315A
		43, // 0x116D -> 0x315B
		44, // 0x116E -> 0x315C
		45, // 0x116F -> 0x315D
		46, // 0x1170 -> 0x315E
		47, // 0x1171 -> 0x315F
		48, // 0x1172 -> 0x3160
		49, // 0x1173 -> 0x3161
		50, // 0x1174 -> 0x3162
		51, // 0x1175 -> 0x3163
		NONE, // 0x1176 ->
		NONE, // 0x1177 ->
		NONE, // 0x1178 ->
		87, // 0x1179 -> 0x3187
		NONE, // 0x117A ->
		NONE, // 0x117B ->
		NONE, // 0x117C ->
		NONE, // 0x117D ->
		NONE, // 0x117E ->
		NONE, // 0x117F ->
		NONE, // 0x1180 ->
		NONE, // 0x1181 ->
		NONE, // 0x1182 ->
		NONE, // 0x1183 ->
		88, // 0x1184 -> 0x3188
		NONE, // 0x1185 ->
		NONE, // 0x1186 ->
		NONE, // 0x1187 ->
		89, // 0x1188 -> 0x3189
		NONE, // 0x1189 ->
		NONE, // 0x118A ->
		NONE, // 0x118B ->
		NONE, // 0x118C ->
		NONE, // 0x118D ->
		NONE, // 0x118E ->
		NONE, // 0x118F ->
		NONE, // 0x1190 ->
		90, // 0x1191 -> 0x318A
		91, // 0x1192 -> 0x318B
		NONE, // 0x1193 ->
		92, // 0x1194 -> 0x318C
		NONE, // 0x1195 ->
		NONE, // 0x1196 ->
		NONE, // 0x1197 ->
		NONE, // 0x1198 ->
		NONE, // 0x1199 ->
		NONE, // 0x119A ->
		NONE, // 0x119B ->
		NONE, // 0x119C ->
		NONE, // 0x119D ->
		DOT_1, // 0x119E -> 0xFF0E
		NONE, // 0x119F ->
		NONE, // 0x11A0 ->
		NONE, // 0x11A1 ->
		DOT_2, // 0x11A2 -> 0x2025
		NONE, // 0x11A3 ->
		NONE, // 0x11A4 ->
		NONE, // 0x11A5 ->
		NONE, // 0x11A6 ->
		NONE, // 0x11A7 ->
		1, // 0x11A8 -> 0x3131
		2, // 0x11A9 -> 0x3132
		3, // 0x11AA -> 0x3133
		4, // 0x11AB -> 0x3134
		5, // 0x11AC -> 0x3135
		6, // 0x11AD -> 0x3136
		7, // 0x11AE -> 0x3137
		9, // 0x11AF -> 0x3139
		10, // 0x11B0 -> 0x313A
		11, // 0x11B1 -> 0x313B
		12, // 0x11B2 -> 0x313C
		13, // 0x11B3 -> 0x313D
		14, // 0x11B4 -> 0x313E
		15, // 0x11B5 -> 0x313F
		16, // 0x11B6 -> 0x3140
		17, // 0x11B7 -> 0x3141
		18, // 0x11B8 -> 0x3142
		20, // 0x11B9 -> 0x3144
		21, // 0x11BA -> 0x3145
		22, // 0x11BB -> 0x3146
		23, // 0x11BC -> 0x3147
		24, // 0x11BD -> 0x3148
		26, // 0x11BE -> 0x314A
		27, // 0x11BF -> 0x314B
		28, // 0x11C0 -> 0x314C
		29, // 0x11C1 -> 0x314D
		30, // 0x11C2 -> 0x314E
		NONE, // 0x11C3 ->
		NONE, // 0x11C4 ->
		NONE, // 0x11C5 ->
		54, // 0x11C6 -> 0x3166
		55, // 0x11C7 -> 0x3167
		56, // 0x11C8 -> 0x3168
		NONE, // 0x11C9 ->
		NONE, // 0x11CA ->
		NONE, // 0x11CB ->
		57, // 0x11CC -> 0x3169
		NONE, // 0x11CD ->
		58, // 0x11CE -> 0x316A
		NONE, // 0x11CF ->
		NONE, // 0x11D0 ->
		NONE, // 0x11D1 ->
		NONE, // 0x11D2 ->
		59, // 0x11D3 -> 0x316B
		NONE, // 0x11D4 ->
		NONE, // 0x11D5 ->
		NONE, // 0x11D6 ->
		60, // 0x11D7 -> 0x316C
		NONE, // 0x11D8 ->
		61, // 0x11D9 -> 0x316D
		NONE, // 0x11DA ->
		NONE, // 0x11DB ->
		NONE, // 0x11DC ->
		NONE, // 0x11DD ->
		NONE, // 0x11DE ->
		64, // 0x11DF -> 0x3170
		NONE, // 0x11E0 ->
		NONE, // 0x11E1 ->
		65, // 0x11E2 -> 0x3171
		NONE, // 0x11E3 ->
		NONE, // 0x11E4 ->
		NONE, // 0x11E5 ->
		72, // 0x11E6 -> 0x3178
		74, // 0x11E7 -> 0x317A
		76, // 0x11E8 -> 0x317C
		NONE, // 0x11E9 ->
		77, // 0x11EA -> 0x317D
		79, // 0x11EB -> 0x317F
		NONE, // 0x11EC ->
		NONE, // 0x11ED ->
		80, // 0x11EE -> 0x3180
		NONE, // 0x11EF ->
		81, // 0x11F0 -> 0x3181
		82, // 0x11F1 -> 0x3182
		83, // 0x11F2 -> 0x3183
		NONE, // 0x11F3 ->
		84, // 0x11F4 -> 0x3184
		NONE, // 0x11F5 ->
		NONE, // 0x11F6 ->
		NONE, // 0x11F7 ->
		NONE, // 0x11F8 ->
		86, // 0x11F9 -> 0x3186
		NONE, // 0x11FA ->
		NONE, // 0x11FB ->
		NONE, // 0x11FC ->
		NONE, // 0x11FD ->
		NONE, // 0x11FE ->
		53  // 0x11FF -> 0x3165
	};

	/**
	 * Check the specific code is Hangul Jamo.
	 * 
	 * @param code
	 *            The code
	 * @return true if the code is JAMO_MIN_CODE~JAMO_MAX_CODE
	 */
	public static boolean isJamo(int code) {
		return (JAMO_MIN_CODE <= code && code <= JAMO_MAX_CODE);
	}

	/**
	 * Check the specific code is Hangul Compatibiltity Jamo.
	 * 
	 * @param code
	 *            The code
	 * @return true if the code is COMPATIBILITY_JAMO_MIN_CODE~
	 *         COMPATIBILITY_JAMO_MAX_CODE
	 */
	public static boolean isCompatibilityJamo(int code) {
		return (COMPATIBILITY_JAMO_MIN_CODE <= code && code <= COMPATIBILITY_JAMO_MAX_CODE);
	}

	/**
	 * Convert the code to the Hangul Compatibility Jamo code.
	 * 
	 * @param code
	 *            the code
	 * @return the Hangul Compatibility Jamo Code if the code is HANGUL_JAMO,
	 *         otherwise the code
	 */
	public static int convJamoToCompatibilityJamo(int code) {
		// Codes outside the jamo block, and jamo whose entry is NONE, are returned as given.
		int nReturnCode = code;

		if (isJamo(code)) {
			// isJamo bounds the index to 0..255. entry holds the table entry, not the input code.
			int entry = JAMO_CONV_MAP[code - JAMO_MIN_CODE];
			switch (entry) {
			case NONE:
			    break;
			case DOT_1:
			    nReturnCode = 0xFF0E; // '.'
			    break;
			case DOT_2:
			    nReturnCode = 0x2025; // '..'
			    break;
			default:
			    // For example, 0x1161 has index 0x61 = 97, which holds 31, so the result is 0x3130
			    // + 31 = 0x314F.
			    nReturnCode = COMPATIBILITY_JAMO_MIN_CODE + entry;
			    break;
			}
		}

		return nReturnCode;
	}

	/**
	 * Check the specific code is Hangul Consonant.
	 * 
	 * @param code
	 *            The code
	 * @return true if the code is 0x3131 ~ 0x314E
	 */
	public static boolean isConsonant(int code) {
		// The range 0x3131 to 0x314E covers single, doubled and compound consonants. The
		// compatibility vowels start at 0x314F.
		return ((0x3131 <= code) && (code <= 0x314e));
	}

	/**
	 * Check if the code is compound consonant.
	 * 
	 * @param code
	 *            the code
	 * @return true if if is compound consonant
	 */
	public static boolean isCompoundConsonant(int code) {
		boolean bIsCompoundConsonant = false;

		// These eleven codes must match the cases in extractCompoundConsonant, which splits
		// exactly this set.
		switch (code) { // compound consonant
		case 0x3133:
		case 0x3135:
		case 0x3136:
		case 0x313A:
		case 0x313B:
		case 0x313C:
		case 0x313D:
		case 0x313E:
		case 0x313F:
		case 0x3140:
		case 0x3144:
			bIsCompoundConsonant = true;
			break;
		default:
			bIsCompoundConsonant = false;
			break;
		}

		return bIsCompoundConsonant;
	}

	/**
	 * Extract Compound consonant to attribute code array.
	 * 
	 * @param code
	 *            the code
	 * @return the array of extracted two consonants.
	 */
	public static int[] extractCompoundConsonant(int code) {
		// Any code not listed below returns {0, 0}, so check isCompoundConsonant first to know
		// whether the result means anything.
		int[] attributeCode = new int[2];

		switch (code) { // compound consonant
		case 0x3133:
			attributeCode[0] = 0x3131;
			attributeCode[1] = 0x3145;
			break;
		case 0x3135:
			attributeCode[0] = 0x3134;
			attributeCode[1] = 0x3148;
			break;
		case 0x3136:
			attributeCode[0] = 0x3134;
			attributeCode[1] = 0x314E;
			break;
		case 0x313A:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x3131;
			break;
		case 0x313B:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x3141;
			break;
		case 0x313C:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x3142;
			break;
		case 0x313D:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x3145;
			break;
		case 0x313E:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x314C;
			break;
		case 0x313F:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x314D;
			break;
		case 0x3140:
			attributeCode[0] = 0x3139;
			attributeCode[1] = 0x314E;
			break;
		// For example, 0x3144 splits into 0x3142 followed by 0x3145.
		case 0x3144:
			attributeCode[0] = 0x3142;
			attributeCode[1] = 0x3145;
			break;
		default:
			break;
		}

		return attributeCode;
	}
}
