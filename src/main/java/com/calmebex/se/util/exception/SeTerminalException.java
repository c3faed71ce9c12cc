/*
 * Checked exception type offering the usual no-argument, message and cause constructors of
 * Exception.
 */
package com.calmebex.se.util.exception;

public class SeTerminalException extends Exception{
   
	private static final long serialVersionUID = -8995464609604818025L;

   public SeTerminalException (){
      super();
   }
   
   public SeTerminalException(String str) {
      super(str);
   }
   
   public SeTerminalException(Throwable e) {
      super(e);
   }

   
}
