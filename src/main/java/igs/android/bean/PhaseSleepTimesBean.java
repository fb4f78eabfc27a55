/*
 * Carries message, a String state and data as a list of Integer lists.
 */
package igs.android.bean;

import java.util.List;

/**
 * 分期时间
 */
public class PhaseSleepTimesBean
{
        public String message;
        public String state;
        public List<List<Integer>> data;
}
