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

    public static String IBM_Copyright() { return "(C) Copyright Example Company, 2000"; }
  public myJarURLConnection(String url) throws MalformedURLException {
    super(new URL(url));
  }

  public myJarURLConnection(URL url) throws MalformedURLException {
    super(url);
  }

  public void connect() throws IOException {
  }

  public JarFile getJarFile() throws IOException { return null;    }

  public InputStream getInputStream() throws IOException  {
      BufferedInputStream bufIn = null;
      try {
          String entryName = getEntryName();
          InputStream in = getJarFileURL().openStream();
          JarInputStream jIn = new JarInputStream(in);
          JarEntry entry;
          while ((entry = jIn.getNextJarEntry()) != null)  {
              if (entry.toString().equals(entryName)) {
                  bufIn = new BufferedInputStream(jIn);
                  break;
              }
          }
      }  catch (IOException e1) {
          throw e1;
      } catch (Exception e) {
          throw new IOException(e.getMessage());
      }

      // null when the entry is not in the archive
      return bufIn;
  }

  public Manifest getManifest()  {
      return null;
  }

  public Attributes getMainAttributes()  {
      return null;
  }
} // end class
