package com.allefen.aries.ecglib.analysis;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////
//
// JNI Api
//
//////////////////////////////////////////////////////////////////////////
public class AnalysisNative {
    static{
        // Runs once when the class is first used; if the library cannot be found, the class fails
        // to initialise and no native method below can be called.
        System.loadLibrary("bmecg");
    }

    /**
     * 心跳检测分类主接口
     * @param data
     * @param flag
     * @return BeatDetectAndClassifyResult
     */
    public static native BeatDetectAndClassifyResult RhythmDetectAndClassify(short data, boolean flag);

    /**
     * 分析测试数据接口
     * @param beatList
     * @return SummaryResult
     */
    public static native SummaryResult getBatchSummary(ArrayList<BeatDetectAndClassifyResult> beatList);

}
