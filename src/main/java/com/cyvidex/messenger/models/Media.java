/*
 * Holds an attachment's source and size; Message.resolveViewType treats media with width and
 * height both above zero as sized, and any other media, such as width 0, as unsized.
 */
package com.cyvidex.messenger.models;

public class Media {
    public String src;
    public int width;
    public int height;

    public Media(String src, int width, int height) {
        this.src = src;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder( "Media{" );
        sb.append( "src='" ).append( src ).append( '\'' );
        sb.append( ", width=" ).append( width );
        sb.append( ", height=" ).append( height );
        sb.append( '}' );
        return sb.toString();
    }
}
