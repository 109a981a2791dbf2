/*
 * Mutable box for a boolean output, needed because Java passes primitives by value; starts false.
 */
package com.sollanex.gise.bean;

/**
 * 用于封装输出型的布尔值
 */
public class OutResultBoolean {

    private boolean res;

    public OutResultBoolean(){
    }

    public void setResBoolean(boolean res){
        this.res = res;
    }

    public boolean getRes(){
        return res;
    }
}
