/*
 * Enumerates supported device models, each carrying a numeric id, and resolves a model either from
 * that id or from a device name string. getDevizeType maps each id back to the constant that holds
 * it, while getDevizeTypeFromName folds several spellings and aliases into one constant.
 */
package com.rennemex.kdbib.mobile.utils.vo;

import java.io.Serializable;

public enum DevizeType implements Serializable {
	NULL(99999),
	N38(87986),
	M35(69838),
	C821(70923),
	ME30(52360),
	M188(265431),
	TY(8374090),
	MF(8375000),
	IC(8374091),
	Qpos(882352),
	LD18(8375001),
	DL(8376000),
	MP63(8976000),
	DZ(8376100),
	JHL(8376200),
	HZR(83768620);

    /**
     * Numeric id given to each constant; getValue returns it and getDevizeType reverses it.
     */
    private final int id;

    DevizeType(int id) {
        this.id = id;
    }

    public int getValue() {
        return id;
    }

    /**
     * The cases cover all sixteen constants with their own ids, so getDevizeType(t.getValue())
     * returns t for every t; for example 882352 gives Qpos.
     */
    public static DevizeType getDevizeType(int id) {
        switch (id) {
        case 99999:
            return NULL;
        case 87986:
            return N38;
        case 69838:
            return M35;
        case 70923:
            return C821;
        case 52360:
            return ME30;
        case 265431:
            return M188;
        case 8374090:
            return TY;
        case 8375000:
            return MF;
        case 8374091:
            return IC;
        case 8376000:
            return DL;
        case 8976000:
            return MP63;
        case 8376100:
            return DZ;
        case 8376200:
            return JHL;
        case 83768620:
        	return HZR;
        case 882352:
        	return Qpos;
      
        
        case 8375001:
            return LD18;
        }
        // Any id not listed, such as 0, returns null, so callers must check the result before use.
        return null;
    }
    
    
    /**
     * Matching is exact and case-sensitive: "M35p" and "M35P" both give M35, but "m35" falls
     * through to null. A null name throws NullPointerException, because a String switch calls
     * hashCode on it.
     */
    public static DevizeType getDevizeTypeFromName(String name) {
        switch (name) {
        case "":
            return NULL;
        case "N38":
            return N38;
        case "M35":
        case "M35p":
        case "M35P":
            return M35;
        case "C821":
        case "C821e":
        case "C821E":
            return C821;
        case "ME30":
            return ME30;
        case "M188":
            return M188;
        case "TY":
        case "TY633":
        case "TYhestia711":
		case "MP46":
            return TY;
        case "MF":
        case "MF60":
            return MF;
            
        case "Qpos":
        case "A19":
        	return Qpos;
        case "IC":
        case "I21B":
        case "M7":
            return IC;
        case "DL":
        case "P27":
            return DL;
            
        case "MP63":
        	return MP63;
        case "M1":
        	return DZ;
		case "M60-A":
			return JHL;
        case "LD18":
        case "M18":
        	return LD18;
		case "N58":
                return HZR;
        }
        // Unknown names return null; because several names share one constant, the name passed in
        // cannot be recovered from the result.
        return null;
    }
}
