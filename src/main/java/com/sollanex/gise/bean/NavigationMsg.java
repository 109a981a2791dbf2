/*
 * Package-private pairing of a message Type with a hint string, both settable after construction.
 */
package com.sollanex.gise.bean;

class NavigationMsg {
    public NavigationMsg(Type type, String hint) {
        this.type = type;
        Hint = hint;
    }

    /**
     * Leaves type and hint null.
     */
    public NavigationMsg() {
    }

    private Type type;
    private String Hint;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getHint() {
        return Hint;
    }

    public void setHint(String hint) {
        Hint = hint;
    }

    public enum Type {
    }

}
