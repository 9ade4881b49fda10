/*
 * Extends EntryInfo with full-text search result data: its own infected flag, which overrides the
 * inherited isInfected, plus two string lists.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

public class FullTxtSearchEntryInfo extends EntryInfo
{
  protected boolean isInfected;
  protected ArrayList<String> rawentryName;
  /**
   * Both lists stay null until set, and the setters keep the caller's reference, so later changes
   * the caller makes show through the getters.
   */
  protected ArrayList<String> content;

  @Override
  public boolean isInfected()
  {
    return this.isInfected;
  }

  public void setInfected(boolean value)
  {
    this.isInfected = value;
  }

  public ArrayList<String> getRawentryName()
  {
    return this.rawentryName;
  }

  public void setRawentryName(ArrayList<String> rawentryName)
  {
    this.rawentryName = rawentryName;
  }

  public ArrayList<String> getContent()
  {
    return this.content;
  }

  public void setContent(ArrayList<String> content)
  {
    this.content = content;
  }
}
