/*
 * Carries message, a String state and a plain String as data.
 */
package igs.android.bean;

/**
 * 消息Bean
 */
public class MessageBean
{
        public String message;
        public String state;
        public String data;
}
