/*
 * Gathers member user ids in a list that starts empty.
 */
package net.obmevia.aws.api.entity.home.response;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.ApiResponse;

/**
 * The user ids of an attachable area's members, in reply order.
 */
public class ListattachablememberResponse extends ApiResponse {
    /**
     * A reply with no members leaves this empty, never null.
     */
    private ArrayList<String> members = new ArrayList<String>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<String> getMembers() {
        return members;
    }
}
