/*
 * Reads one entry of a jar archive by streaming through the whole archive instead of opening it as
 * a jar file. getInputStream opens the archive's own URL, walks its entries in order, and hands
 * back a buffered stream positioned on the data of the entry named in the URL. connect does
 * nothing and the jar file, manifest and attribute getters return null, so getInputStream is the
 * only working way in.
 */
package com.syrerio.zce.predicates.zce;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

public class myJarURLConnection extends JarURLConnection {

  public static String IBM_Copyright() {
    return "(C) Copyright International Business Machines Corporation, 2000";
  }

  /**
   * Throws MalformedURLException when the string is not a URL or has no jar separator, which lets
   * callers fall back to other lookups.
   */
  public myJarURLConnection (String urlSz) throws MalformedURLException
  {
    super (new URL(urlSz));
  }

  public myJarURLConnection (URL url) throws MalformedURLException
  {
    super (url);

  }

  public InputStream getInputStream () throws IOException
  {
    InputStream is = null;
    try
      {
        String entryName = getEntryName ();
        URL url = getJarFileURL (); 
        InputStream inputStream = url.openStream ();
        JarInputStream jarIs = new JarInputStream (inputStream);

        JarEntry jarEntry;

        
        while (true)
          {
            jarEntry = jarIs.getNextJarEntry ();
            if (jarEntry == null)
              break;
                      
            // JarEntry.toString gives the entry name; with no entry name in the URL nothing
            // matches and the loop reads to the end.
            if (jarEntry.toString().equals (entryName))
              {
                // Found the JarEntry we are looking for
                is = new BufferedInputStream (jarIs);
                break;
              }
          }
        // The archive stream is closed only when no entry matched, since otherwise the returned
        // stream still reads from it.
        if (is == null)
          jarIs.close ();
      }
    catch (IOException ioe)
      {
        throw ioe;
      }
    catch (Exception e)
      {
        // Other failures become an IOException that keeps only the message.
        throw new IOException (e.getMessage  ());
      }
        
    // null when the entry is not in the archive
    return is;
  }
    
  public void connect () throws IOException 
    {
    }
    
  public JarFile getJarFile () throws IOException 
    {
      return null;
    }
    
  public Attributes getMainAttributes () 
    {
      return null;
    }

  public Manifest getManifest ()
    {
      return null;
    }
    
}
