/*
 * Maps each int rhythm code to a constant with a short annotation, a Chinese name and an upload
 * tag. Codes fall into blocks: 0 to 5, 16 to 25 for the PVC_ constants and V_FIB, 32 to 40 for the
 * APC_ constants and A_FIB, and 252 to 255 for the rest. Every code is distinct, so each lookup
 * finds at most one constant. The static lookups scan values() linearly and return an empty string
 * for an unmatched code.
 */
package com.allefen.aries.ecglib.analysis;

/**
 * 节律
 */
public enum RhythmCodes {
    NORMAL(0,"N","无异常","NORMAL"),
    ASYSTOLE(1,"ASYS","停搏","ASY"),
    SINUS_BRADY(2,"SBR","窦性心动过缓","BRD"),
    SINUS_TACHY(3,"NT","窦性心动过速","TAC"),
    SINUS_IRR(4,"IRR","心律不齐","ARR"),
    MISSED_BEAT(5,"MB","漏搏","MIS"),

    PVC_SINGLE(16,"","单个室早","V"),    //!< 单个室性早搏
    PVC_COUPLET(17,"VC","成对室早","VC"),    //!< 成对室性早搏
    PVC_CONSEC(18,"","多发室早","CV"),    //!< 连续室性早搏
    PVC_BIGEMINY(19,"B","室早二联律","BGM"),    //!< 室性早搏二联律
    PVC_TRIGEMINY(20,"T","室早三联律","TGM"),   //!< 室性早搏三联律
    PVC_TACHY(21,"VT","室速","VTAC"),    //!< 室性心动过速
    PVC_BRADY(22,"VB","室性心动过缓","VBRD"),    //!< 室性心动过缓
    PVC_RHYTHM(23,"VR","室性节律","VR"),    //!< 室性节律
    PVC_RONT(24,"RONT","R on T","RONT"),     //!< R on T
    V_FIB(25,"VF","室扑室颤","VF"),         //!< 心室纤颤或室扑

    APC_SINGLE(32,"","单个房早","S"),    //!< 单个房性早搏
    /**
     * Its annotation uses the S prefix of the other supraventricular rhythms, so it differs from
     * PVC_COUPLET's.
     */
    APC_COUPLET(33,"SC","成对房早","SC"),    //!< 成对房性早搏
    APC_CONSEC(34,"","多发房早","CS"),    //!< 连续房性早搏
    APC_BIGEMINY(35,"SB","房早二联律","SBGM"),    //!< 房性早搏二联律
    APC_TRIGEMINY(36,"ST","房早三联律","STGM"),    //!< 房性早搏三联律
    APC_TACHY(37,"SVTA","室上性心动过速","STAC"),    //!< 室上性心动过速
    APC_BRADY(38,"SVBR","室上性心动过缓","SBRD"),    //!< 室上性心动过缓
    APC_RHYTHM(39,"SR","室上性节律","SVR"),    //!< 室上性节律
    A_FIB(40,"AFIB","房颤","AFIB"),          //!< 心房扑动/颤动

    /**
     * Built with the three-argument constructor, so its upload tag is empty.
     */
    LEARNING(252,"","学习中"),
    /**
     * This constant and NOISY share the annotation U, so getAnnotation cannot tell them apart; use
     * the code or getName for that.
     */
    LEAD_OFF(253,"U","导联脱落","LDF"),        //!< 导联信号脱落
    NOISY(254,"U","噪声过大","NSY"),           //!< 信号过噪

    /**
     * Built from the code alone, so its annotation, Chinese name and upload tag are all empty.
     */
    RHYTHM_MAX(255);

    private final int code;
    private final String annotation;  //标准分析结果(节律)
    private final String chineseName; //中文名
    private final String uploadTag;   //上传用的标签

    RhythmCodes(int code, String annotation, String chineseName,String uploadTag) {
        this.code = code;
        this.annotation = annotation;
        this.chineseName = chineseName;
        this.uploadTag = uploadTag;
    }
    /**
     * The shorter constructors fill each omitted string with an empty string rather than null, so
     * the getters never return null.
     */
    RhythmCodes(int code, String annotation, String chineseName) {
        this.code = code;
        this.annotation = annotation;
        this.chineseName = chineseName;
        this.uploadTag = "";
    }
    RhythmCodes(int code, String annotation) {
        this.code = code;
        this.annotation = annotation;
        this.chineseName = "";
        this.uploadTag = "";
    }
    RhythmCodes(int code) {
        this.code = code;
        this.annotation = "";
        this.chineseName = "";
        this.uploadTag = "";
    }

    public int getCode() {
        return code;
    }

    public String getAnn() {
        return annotation;
    }

    /**
     * Returns the constant's Java name: for example, 19 gives PVC_BIGEMINY, and an unknown code
     * such as 6 gives an empty string.
     */
    public static String getName(int code) {
        for (RhythmCodes r : RhythmCodes.values()) {
            if (code == r.getCode()) {
                return r.name();
            }
        }
        return "";
    }

    /**
     * An empty result is ambiguous, because PVC_SINGLE, PVC_CONSEC, APC_SINGLE, APC_CONSEC,
     * LEARNING and RHYTHM_MAX also have empty annotations.
     */
    public static String getAnnotation(int code) {
        for (RhythmCodes r : RhythmCodes.values()) {
            if (code == r.getCode()) {
                return r.annotation;
            }
        }
        return "";
    }

    public static String getChineseName(int code) {
        for (RhythmCodes r : RhythmCodes.values()) {
            if (code == r.getCode()) {
                return r.chineseName;
            }
        }
        return "";
    }

    /**
     * For example, 37 matches APC_TACHY and returns STAC, while LEARNING's code returns an empty
     * tag just like an unknown code.
     */
    public static String getUploadTag(int code) {
        for (RhythmCodes r : RhythmCodes.values()) {
            if (code == r.getCode()) {
                return r.uploadTag;
            }
        }
        return "";
    }
}
