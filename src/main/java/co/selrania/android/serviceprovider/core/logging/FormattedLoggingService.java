/*
 * Turns arbitrary tag and message objects into strings before handing them to a subclass's
 * string-only log method. Messages are rendered recursively: lists and maps are expanded entry by
 * entry, with nested values indented one space deeper per level. Throwables passed without a level
 * are redirected to ERROR, so they reach the same formatting path.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract service that makes sure that object will be converted to strings.
 */
public abstract class FormattedLoggingService extends AbstractLoggingService
{
    @Override
    public void log(int level, Object tag, Object message)
    {
        // Formatting starts at indentation 0, so a top-level String message is passed on
        // unchanged.
        log(level, formatTag(tag), formatMessage(message, 0));
    }

    @Override
    public void log(@Nullable Object message)
    {
        // A Throwable logged without an explicit level is sent through the level-taking overload
        // at ERROR; everything else goes to the inherited behaviour.
        if (message != null && message instanceof Throwable)
        {
            log(ERROR, message);
        }
        else
        {
            super.log(message);
        }
    }

    @Override
    public void log(Object tag, @Nullable Object message)
    {
        if (message != null && message instanceof Throwable)
        {
            log(ERROR, tag, message);
        }
        else
        {
            super.log(tag, message);
        }
    }

    /**
     * Null yields an empty tag, a Class yields its fully qualified name, and any other non-String
     * object yields the name of its own class rather than its toString().
     */
    @NonNull
    private String formatTag(@Nullable Object tag)
    {
        String tagString;
        if (tag == null)
        {
            tagString = "";
        }
        else if (tag instanceof String)
        {
            tagString = (String) tag;
        }
        else if (tag instanceof Class)
        {
            tagString = ((Class) tag).getName();
        }
        else
        {
            tagString = tag.getClass().getName();
        }

        return tagString;
    }

    /**
     * Each nesting level adds one leading space: the list ["a","b"] at indentation 0 gives " a\n
     * b\n", and the map {k=v} gives " k:  v\n" because both key and value are formatted at
     * indentation 1.
     */
    @NonNull
    private String formatMessage(@Nullable Object message, int indentation)
    {
        String s;

        String indentationString = "";
        for (int i = 0; i < indentation; i++)
        {
            indentationString += " ";
        }

        if (message == null)
        {
            s = indentationString + "null";
        }
        else if (message instanceof String)
        {
            s = indentationString + message;
        }
        else if (message instanceof Throwable)
        {
            // Throwables are expanded to their full stack trace by Android's Log helper.
            s = indentationString + Log.getStackTraceString((Throwable) message);
        }
        else if (message instanceof List)
        {
            List list = (List) message;
            StringBuilder builder = new StringBuilder();

            Iterator i = list.iterator();
            while (i.hasNext())
            {
                builder.append(formatMessage(i.next(), indentation + 1));
                builder.append("\n");
            }
            s = indentationString + builder.toString();
        }
        else if (message instanceof Map)
        {
            Map<Object, Object> map = (Map<Object, Object>) message;
            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<Object, Object>> cursor = map.entrySet().iterator();

            while (cursor.hasNext())
            {
                Map.Entry<Object, Object> entry = cursor.next();
                builder.append(formatMessage(entry.getKey(), indentation + 1));
                builder.append(": ");
                builder.append(formatMessage(entry.getValue(), indentation + 1));
                builder.append("\n");
            }

            s = indentationString + builder.toString();
        }
        else {
            s = indentationString + message.toString();
        }
        return s;
    }

    /**
     * Receives the non-null strings produced by formatTag and formatMessage; subclasses decide
     * where they go.
     */
    protected abstract void log(int level, String tagString, String messageString);
}
