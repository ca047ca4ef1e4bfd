/*
 * Holds one process-wide contact list that callers replace as a whole, search for a single
 * contact, or copy.
 */
package com.welnenix.yangsheng.manager;

import android.text.TextUtils;

import com.welnenix.yangsheng.model.User;

import java.util.ArrayList;
import java.util.List;

public class ContactsManager {
    private static ContactsManager instance;
    private List<User> contactsList;

    /**
     * Creates the single instance lazily, without any locking.
     */
    public static ContactsManager getInstance(){
        if(instance==null){
            instance = new ContactsManager();
        }
        return instance;
    }
    private ContactsManager(){
    }

    public void updateContactsList(List<User> list){
        this.contactsList=list;
    }

    /**
     * Compares the argument with each user's getFid. Returns null when no list is set, the
     * argument is empty, or nothing matches.
     */
    public User findContacts(String username){
        if(contactsList!=null && !TextUtils.isEmpty(username)){
            for (User user:contactsList){
                if(username.equals(user.getFid())){
                    return user;
                }
            }
        }
        return null;
    }

    public List<User> getContactsList() {
        return contactsList;
    }

    /**
     * Returns a new list holding the same User objects, or an empty list when none is set. Callers
     * can add or remove entries without changing the shared list.
     */
    public List<User> copyContactList(){
        List<User> copyList = new ArrayList<>();
        if(contactsList !=null){
            for (User user: contactsList) {
                copyList.add(user);
            }
        }
        return copyList;
    }
}
