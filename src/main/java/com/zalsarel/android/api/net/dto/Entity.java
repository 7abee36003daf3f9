/*
 * Identifies one item by a kind from EntityType plus a string id. Both fields are set through the
 * two-argument constructor or the setters and stay null otherwise.
 */
package com.zalsarel.android.api.net.dto;

public class Entity extends BaseObject {

  private static final long serialVersionUID = 1L;
  private EntityType type;
  private String id;

  /**
   * The kinds an id can refer to, from data points through family, user, document, task and moment
   * records.
   */
  public enum EntityType {
    DATA_POINT, FAMILY, FAMILY_MEMBER, GROUP, USER, USER_PROFILE, DOCUMENT, COMMENT, TODO_TASK, RECOMMEND_TODO_TASK, MOMENT
  };

  public Entity() {
    super();
  }

  public String getId() {
    return id;
  }

  public EntityType getType() {
    return type;
  }


  public void setId(String id) {
    this.id = id;
  }

  public void setType(EntityType type) {
    this.type = type;
  }
  

  public Entity(EntityType type, String id) {
    super();
    this.type = type;
    this.id = id;
  }

}
