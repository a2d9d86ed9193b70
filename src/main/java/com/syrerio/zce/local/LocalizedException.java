/*
 * Exception whose message is looked up only when read: the key is found in a named resource bundle
 * and filled in with parms through MessageFormat. The wrapped exception's message is then added
 * after " : ". getMessage goes through the default-locale lookup, and a wrapped LocalizedException
 * is formatted in the same locale, so nested chains format recursively. The printStackTrace
 * overloads print this trace and then the wrapped one.
 */
package com.syrerio.zce.local;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedException extends Exception
{
    private final static String className = "com.syrerio.zce.local.LocalizedException";

    protected String key = "";
    protected String bundle = null;
    protected Object[] parms = null;
    private Throwable nestedException = null;
    
    
    /**
     * The cause is kept in a field of its own and not passed to Exception, so getCause() stays
     * null and the base trace does not show it.
     */
    public LocalizedException(
    	String key,
    	String bundle,
    	Object[] parms,
    	Throwable e){
        
        this.key = key;
        this.bundle = bundle;
        this.parms = parms;
        
        if (e != null)
            this.nestedException = e;
    }
    
    public String getLocalizedMessage(){
        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Example: a resource "Rule {0} fired" with parms {"R1"} gives "Rule R1 fired". If the wrapped
     * exception's message is "disk full", the result is "Rule R1 fired : disk full".
     */
    public String getLocalizedMessage(Locale locale){
        String msg = null;
        
        try{
            // Only MissingResourceException is caught, so a null bundle or key lets a
            // NullPointerException from the lookup escape from this method.
            ResourceBundle rbundle = ResourceBundle.getBundle(bundle, locale);
            
            String resource = rbundle.getString(key);
            if(parms == null) {
                // no parms
                msg = resource;
            } else {
                // format the parms in the resource
                MessageFormat messageFormat = new MessageFormat(resource);
                messageFormat.setLocale(locale);
                msg = messageFormat.format(parms);
            }
        } catch(MissingResourceException mre){
            StringBuffer sb = new StringBuffer(100);
            sb.append(mre.getLocalizedMessage());
            if (parms != null && parms.length > 0) {
                // tack on the parms below 'missing resource'
                sb.append(": ");
                // The loop stops one short so that the last parm is added without a trailing
                // separator.
                for (int i = 0; i < parms.length - 1; i++) {
                    sb.append(parms[i] == null ? "null" : parms[i].toString());
                    sb.append(", ");
                }
                sb.append(parms[parms.length - 1] == null ? "null" : parms[parms.length - 1].toString());
            }
            msg = sb.toString();
        }
        
        if (this.nestedException != null) {
            String nestedMsg = null;
            
            if (this.nestedException instanceof LocalizedException) {
                nestedMsg = ((LocalizedException)this.nestedException).getLocalizedMessage(locale);
            } else {
                nestedMsg = this.nestedException.getLocalizedMessage();
            }
            
            // A wrapped exception that has no message adds nothing, so " : null" never appears.
            if (nestedMsg != null) {
                msg = new StringBuffer().append(msg).append(" : ").append(nestedMsg).toString();
            }
        }

        return msg;
    }
    
    /**
     * Because getMessage goes through the bundle lookup, code that prints the exception gets the
     * formatted text, even though Exception itself holds no message.
     */
    public String getMessage(){
        return getLocalizedMessage();
    }

    public Throwable getNestedException(){
        if (this.nestedException != null) {
            return this.nestedException;
        }
        return null;
    }
    
    public void printStackTrace(){
        super.printStackTrace();
        if (nestedException != null) {
            nestedException.printStackTrace();
        }
    }
    
   /**
    * Prints the stack trace of the LocalizedException to the given stream
    * 
    * @param p  PrintStream
    * 
    */
    public void printStackTrace(PrintStream p){
        super.printStackTrace(p);
        if (nestedException != null) {
            nestedException.printStackTrace(p);
        }
    }
    
   /**
    * Prints the stack trace of the LocalizedException to the given writer
    * 
    * @param p  PrintWriter
    * 
    */
    public void printStackTrace(PrintWriter p){
        super.printStackTrace(p);
        if (nestedException != null) {
            nestedException.printStackTrace(p);
        }
    }
}
