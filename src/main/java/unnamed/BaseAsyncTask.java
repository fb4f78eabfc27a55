/*
 * Abstract AsyncTask base whose lifecycle hooks each just call the superclass. onCancelled(Result)
 * is final and, through AsyncTask's default, calls onCancelled(), so subclasses handle
 * cancellation by overriding the no-argument onCancelled.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public final void onCancelled(Result result)
    {
        super.onCancelled(result);
    }

    @Override
    public void onPostExecute(Result result)
    {
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    public void onProgressUpdate(Progress... values)
    {
        super.onProgressUpdate(values);
    }
}
