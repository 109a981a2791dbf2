/*
 * Unchecked exception carrying an optional message, so callers need no throws clause.
 */
package com.sollanex.gise.bean;

public class GiseException extends RuntimeException{
    public GiseException(String msg){
        super(msg);
    }

    public GiseException(){
        super();
    }
}
