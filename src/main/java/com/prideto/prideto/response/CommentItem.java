/*
 * Plain holder for one comment, filled by the parser from server replies.
 */
package com.prideto.prideto.response;

public class CommentItem {
    public String id;
    public String fullName;
    public String avatarUrl;
    public String text;
    public String imageUrl;
    public String date;
    public boolean flagged;
}
