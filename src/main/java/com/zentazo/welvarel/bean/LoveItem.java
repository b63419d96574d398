/*
 * Public-field data holder for one listed user: ids, age, tags, picture, name, sex and signature.
 */
package com.zentazo.welvarel.bean;

import java.util.List;

public class LoveItem {
    public int id;
    public String neteaseAccid;
    public String age;
    public List<?> userTags;
    public String ageYear;
    public String userImg;
    public String userName;
    public String userSex;
    public String userSign;
}
