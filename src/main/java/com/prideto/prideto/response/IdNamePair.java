/*
 * Plain holder pairing a numeric id with a name and image.
 */
package com.prideto.prideto.response;

public class IdNamePair {
    public int id;
    public String name;
    public String image;
}
