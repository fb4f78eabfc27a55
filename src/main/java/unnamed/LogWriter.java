/*
 * Writer that gathers characters in a buffer and sends each completed line to Log.d under the
 * given tag. A newline, flush or close emits whatever is buffered, and an empty buffer logs
 * nothing.
 */
package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * Writer that outputs to the Android {@link Log}.
 */
@Deprecated
public class LogWriter extends Writer
{

    public StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter(String tag)
    {
        this.tag = tag;
    }

    public final void flushBuffer()
    {
        if (buffer.length() > 0)
        {
			Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close()
    {
        flushBuffer();
    }

    @Override
    public void flush()
    {
        flushBuffer();
    }

    @Override
    public void write(char[] chars, int offset, int count)
    {
        for (int i = 0; i < count; i++)
        {
            char c = chars[offset + i];
            // The newline itself is never buffered, so each log entry holds one line without it.
            // Text after the last newline waits for flush or close.
            if (c == '\n')
            {
                flushBuffer();
            }
            else
            {
                buffer.append(c);
            }
        }
    }
}
