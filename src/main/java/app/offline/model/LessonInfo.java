/*
 * Holder for one lesson's note, teacher, room name, URL and start and end times. The times are
 * kept as strings, so no parsing or range check happens here.
 */
package app.offline.model;

public class LessonInfo {
  String note = "";
  String teacher = "";
  String startTime = "";
  String endTime = "";
  String roomName = "";
  String url = "";

  public void setUrl(String value) {
    url = value;
  }

  public void setNote(String value) {
    note = value;
  }

  public void setRoomName(String value) {
    roomName = value;
  }

  public void setTeacher(String value) {
    teacher = value;
  }

  public void setStartTime(String value) {
    startTime = value;
  }

  public void setEndTime(String value) {
    endTime = value;
  }
}
