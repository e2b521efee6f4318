/*
 * Wraps a Contact, built from an existing one, with three row-display flags: selected, highlighted
 * and showInitial. Only showInitial affects behavior here, by gating getInitial.
 */
package com.cyvidex.messenger.models;

public class ContactItem extends Contact {
    private boolean selected;
    private boolean showInitial;
    private boolean highlighted = false;

    public ContactItem(Contact c) {
        super(c);
    }

    public ContactItem(Contact c, boolean selected, boolean showInitial) {
        super(c);
        this.selected = selected;
        this.showInitial = showInitial;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowInitial(boolean showInitial) {
        this.showInitial = showInitial;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowInitial() {
        return showInitial;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Gives the upper-cased first letter of getName only when showInitial is set: "alice" gives
     * "A"; a null or empty name, or showInitial off, gives an empty string.
     */
    public String getInitial() {
        String initial = "";
        String name = getName();

        if ( isShowInitial() && name != null && !name.isEmpty() ) {
            initial = "" + Character.toUpperCase( name.charAt( 0 ) );
        }

        return initial;
    }
}
