/*
 * Holds one past winner's name, ticket code, winning date, prize name and prize URL. It crosses
 * Android component boundaries as a Parcelable by packing all five strings into a single string
 * array.
 */
package com.nordedex.rewards;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviousWinners implements Parcelable{
  private String winnerName ;
  private String ticketCode ;
  private String winningDate ;
  private String prizeName ;
  private String prizeUrl ;

  public String getWinnerName() {
    return winnerName;
  }

  public void setWinnerName(String winnerName) {
    this.winnerName = winnerName;
  }

  public String getTicketCode() {
    return ticketCode;
  }

  public void setTicketCode(String ticketCode) {
    this.ticketCode = ticketCode;
  }

  public String getWinningDate() {
    return winningDate;
  }

  public void setWinningDate(String winningDate) {
    this.winningDate = winningDate;
  }

  public String getPrizeName() {
    return prizeName;
  }

  public void setPrizeName(String prizeName) {
    this.prizeName = prizeName;
  }

  public String getPrizeUrl() {
    return prizeUrl;
  }

  public void setPrizeUrl(String prizeUrl) {
    this.prizeUrl = prizeUrl;
  }

  /**
   * Takes its arguments in a different order from the fields and leaves ticketCode null until
   * setTicketCode is called.
   */
  public PreviousWinners(String prizeName,String prizeUrl,String winningDate,String winnerName){
    this.winningDate = winningDate ;
    this.winnerName = winnerName ;
    this.prizeName = prizeName ;
    this.prizeUrl = prizeUrl ;
  }
  protected PreviousWinners(Parcel in) {
    // Sized to the five strings that writeToParcel writes, which readStringArray needs in order to
    // fill the array.
    String[] data = new String[5];

    in.readStringArray(data);

    // the order needs to be the same as in writeToParcel() method
    this.winningDate = data[0];
    this.ticketCode = data[1];
    this.winnerName = data[2];
    this.prizeName = data[3];
    this.prizeUrl = data[4];
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Null fields, such as an unset ticketCode, are written as null entries and come back as null.
    dest.writeStringArray(new String[]{
            this.winningDate,
            this.ticketCode,
            this.winnerName,
            this.prizeName,
            this.prizeUrl
    });
  }

  /**
   * Android locates this factory through a static field that must be named CREATOR.
   */
  public static final Parcelable.Creator<PreviousWinners> CREATOR = new Parcelable.Creator<PreviousWinners>() {
    @Override
    public PreviousWinners createFromParcel(Parcel in) {
      return new PreviousWinners(in);
    }

    @Override
    public PreviousWinners[] newArray(int size) {
      return new PreviousWinners[size];
    }
  };
}
