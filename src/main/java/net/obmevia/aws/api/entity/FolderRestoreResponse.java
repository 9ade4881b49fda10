/*
 * Adds the parent id and two lists of failed ids from a restore call on top of ApiResponse.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

public class FolderRestoreResponse extends ApiResponse {
  private String parent;
  /**
   * Both lists start empty and are never replaced, so the getters return the same live lists the
   * add methods append to; duplicates are kept.
   */
  private ArrayList<String> recoverFailIds= new ArrayList<String>();
  private ArrayList<String> failIds= new ArrayList<String>();

  public String getParent() {
    return parent;
  }

  public void setParent(String parent) {
    this.parent = parent;
  }

  public ArrayList<String> getRecoverFailIds() {
    return recoverFailIds;
  }

  public ArrayList<String> getFailIds() {
    return failIds;
  }

  public void addRecoverFailId(String id) {
    this.recoverFailIds.add(id);
  }

  public void addFailId(String id) {
    this.failIds.add(id);
  }


}
