/*
 * Plain holder for one user-list entry: mobile, user id, group code, name, chat id and image, all
 * as strings.
 */
package com.symerex.nanogps.model;

public class UserListModel {
    public String mobile, userId, groupCode, name, chatId, img;

    public String getChatId() {
        return chatId;
    }

    /**
     * The accessor pair is named CodeGroup while the field is groupCode, so mappers that work from
     * field names, such as Gson, see groupCode.
     */
    public String getCodeGroup() {
        return groupCode;
    }

    public String getImg() {
        return img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setCodeGroup(String codeGroup) {
        this.groupCode = codeGroup;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
