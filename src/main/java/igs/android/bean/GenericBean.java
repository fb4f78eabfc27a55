/*
 * Reusable shape of an int state, a message and a data payload of type T.
 */
package igs.android.bean;

/**
 * 共用Bean<br>
 * 如果实际Bean很简单，可用此Bean直接挂载结构
 */
public class GenericBean<T>
{
        public int state;
        public String message;
        public T data;
}
