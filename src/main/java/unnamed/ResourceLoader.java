/*
 * Copies a JAR resource into memory 512 bytes at a time and decodes the bytes only once the whole
 * stream is read. This keeps a multi-byte UTF-8 character from being cut at a buffer edge.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text resource of the MIDlet JAR (the data files) as UTF-8.
 */
public final class ResourceLoader
{
    public final String readText(String path)
    {
        try
        {
            InputStream in = getClass().getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int count;
            // read gives -1 at the end of the stream, which stops the loop.
            while ((count = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, count);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        }
        catch (IOException e)
        {
            // An I/O failure becomes an unchecked exception naming the path, so callers declare no
            // throws.
            throw new RuntimeException(path + ": " + e.getMessage());
        }
    }
}
