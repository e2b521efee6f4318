package com.cyvidex.messenger.ui.main.contacts.detail;

/**
 * Bean IItem used by the recycler view for displaying the list of details (phones or emails).
 */
public class ContactRow {

    /**
     * Row kinds. buildRows emits all PHONE rows before MAIL rows, and the adapter's divider logic
     * depends on that order.
     */
    public static final int PHONE = 0;

    public static final int MAIL = 1;

    /** The view type for rendering impl. */
    private int itemType;

    private String title;

    private String typeLabel;

    /**
     * Type of the source entry, read only by toString here.
     */
    private int type;

    public ContactRow(int itemType, String title, String typeLabel, int type) {
        this.itemType = itemType;
        this.title = title;
        this.typeLabel = typeLabel;
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ItemWrapper{");
        sb.append("itemWrapperType=").append(itemType);
        sb.append(", title='").append(title).append('\'');
        sb.append(", typeLabel='").append(typeLabel).append('\'');
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
