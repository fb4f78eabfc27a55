/*
 * Carries message, a String state and a map from String keys to Double values.
 */
package igs.android.bean;

import java.util.Map;

/**
 * 分期时间与得分
 */
public class PhaseGradesBean
{
        public String message;
        public String state;
        public Map<String, Double> data;
}
