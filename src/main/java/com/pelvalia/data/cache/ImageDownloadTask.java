/*
 * Downloads one URL to a file in a given directory on a background AsyncTask and reports start,
 * percentage progress, cancellation and an integer result to an optional DownloadListener2.
 * doInBackground takes the URL, directory and file name, in that order. The result is 0 on
 * success, -1 on any exception, -2 when external storage is not mounted, -3 when an existing file
 * already has the server's content length, and -4 without network. filePath holds the file written
 * or found; it is deleted after a failure or a cancellation.
 */
package com.pelvalia.data.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.IoUtils;
import com.pelvalia.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask
{

    private String url;
    private String directory;
    private String fileName;
    /**
     * Set as soon as the target file is chosen, so a failure during writing can still find and
     * delete the partial file.
     */
    private String filePath;
    private DownloadListener2 listener;

    public ImageDownloadTask()
    {
    }

    /**
     * Does nothing when no file was chosen yet, for example after an early -4 or -2.
     */
    private void deleteIncompleteFile()
    {
        if(!TextUtils.isEmpty(filePath))
        {
            File incompleteFile = new File(filePath);
            if(incompleteFile.exists())
                incompleteFile.delete();
        }
    }

    protected Integer downloadFile(String... strings)
    {
        HttpURLConnection httpConnection = null;
        FileOutputStream fos = null;
        InputStream inputStream = null;
        try
        {
            url = strings[0];
            directory = strings[1];
            fileName = strings[2];
            if(!AppEnvironment.requireInstance().isNetworkConnected())
                return -4;
            if(!DiskCache.isExternalMounted())
                return -2;
            URL url = new URL(this.url);
            httpConnection = (HttpURLConnection)url.openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();
            int totalBytes = httpConnection.getContentLength();
            File path = new File(directory);
            if(!path.exists())
                path.mkdirs();
            File file = new File(path.getAbsolutePath(), fileName);
            if(!file.exists())
            {
                file.createNewFile();
            } else
            {
                // A file whose length equals the reported content length counts as already
                // downloaded, and no request body is read. A length of -1 (unknown) only matches
                // an impossible file size, so it never triggers this.
                if(totalBytes == file.length())
                {
                    filePath = file.getAbsolutePath();
                    return -3;
                }
                // pick the first free name of the form "name(n).ext", starting at n = 2
                int fileNo = 2;
                String originalPath = file.getAbsolutePath();
                File fileCheck = new File(originalPath);
                while(fileCheck.exists())
                {
                    // The dot must come after the last separator so that a dot in a directory name
                    // is not taken as the extension. Without an extension the counter is appended
                    // to the whole path, for example "/dir/img(2)".
                    if(originalPath.lastIndexOf(".") > originalPath.lastIndexOf(File.separator))
                        fileCheck = new File(originalPath.substring(0, originalPath.lastIndexOf(".")) + "(" + fileNo + ")" + originalPath.substring(originalPath.lastIndexOf("."), originalPath.length()));
                    else
                        fileCheck = new File(file.getAbsolutePath() + "(" + fileNo + ")");
                    fileNo++;
                }

                fileCheck.createNewFile();
                file = fileCheck;
            }
            filePath = file.getAbsolutePath();
            fos = new FileOutputStream(file);
            inputStream = new BufferedInputStream(httpConnection.getInputStream());
            byte data[] = new byte[1024];
            long loadedBytes = 0L;
            do
            {
                int byteCount = inputStream.read(data);
                // Cancellation stops the loop at the next chunk. AsyncTask then calls onCancelled
                // instead of onPostExecute, so the listener sees no finish result.
                if(byteCount == -1 || isCancelled())
                    break;
                loadedBytes += byteCount;
                if(totalBytes > 0)
                {
                    // Multiplies in long before dividing to avoid int overflow; 512 of 2048 bytes
                    // gives 25. Progress is skipped when the length is unknown.
                    int perctg = (int)((loadedBytes * 100L) / (long)totalBytes);
                    publishProgress(new Integer[] {
                        Integer.valueOf(perctg)
                    });
                }
                fos.write(data, 0, byteCount);
            } while(true);
            try
            {
                fos.flush();
                fos.close();
                inputStream.close();
            }
            catch(Exception finalEx)
            {
            }

            filePath = file.getAbsolutePath();
        }
        catch(Exception e)
        {
            Logger.debug(ResourceManager.TAG, "error", e);
            // Any failure, including network, file and URL errors, maps to -1, which handleResult
            // turns into deleting the partial file.
            return -1;
        }
        finally
        {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(inputStream);
            if(httpConnection != null)
                httpConnection.disconnect();
        }
        return 0;
    }

    public void setListener(DownloadListener2 listener)
    {
        this.listener = listener;
    }

    /**
     * Only -1 deletes the file. On -3 the already complete file is kept and its path is reported.
     */
    protected void handleResult(Integer result)
    {
        switch(result.intValue())
        {
            case -1:
                deleteIncompleteFile();
                break;
        }
        if(listener != null)
            listener.onDownloadFinished(result.intValue(), filePath);
    }

    /**
     * Each published batch holds one value, the percentage.
     */
    protected void handleProgress(Integer progress[])
    {
        if(listener != null)
            listener.onProgressUpdate(progress[0].intValue());
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Cast to String[] so that strings[0..2] are URL, directory and file name.
        return downloadFile((String[])params);
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        handleProgress((Integer[])values);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        handleResult((Integer)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(listener != null)
            listener.onDownloadStarted();
    }

    /**
     * Reports the cancellation before deleting the partial file.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if(listener != null)
            listener.onDownloadCancelled();
        deleteIncompleteFile();
    }
}
