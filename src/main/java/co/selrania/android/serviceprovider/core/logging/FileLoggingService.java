/*
 * Appends one text line per message to a file in the app's cache directory, reopening the file in
 * append mode on every call so no handle stays open between messages. Write errors are swallowed,
 * so logging never throws to the caller.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging service that saves all the messages to the cache dir.
 */
public class FileLoggingService extends FormattedLoggingService
{
    private File mFile;

    private String mFilename;

    public FileLoggingService(@NonNull Context context)
    {
        // Without an explicit name, the file is named after the package: for example, a package
        // a.b writes to a.b-logs.
        this(context, context.getPackageName() + "-logs");
    }

    public FileLoggingService(@NonNull Context context, @NonNull String filename)
    {
        this.mFilename = filename;
        this.mFile = new File(context.getCacheDir(), filename);
    }

    @Override
    protected void log(int level, String tagString, String messageString)
    {
        // A fresh formatter is made on each call because SimpleDateFormat instances are not safe
        // to share across threads without locking.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
        // Passing true to FileWriter keeps earlier entries, and try-with-resources flushes and
        // closes the buffer even if append fails.
        try (BufferedWriter printWriter = new BufferedWriter(new FileWriter(mFile, true)))
        {
            // Each line is the timestamp, a space-tab-space separator, the tag, " : ", the message
            // and a newline; the level is not written.
            printWriter.append(sdf.format(new Date()) + " \t " + tagString + " : " + messageString + "\n");
        }
        catch (FileNotFoundException e){}
        catch (IOException e){}
    }
}
