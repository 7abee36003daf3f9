package com.caldanor.nmg.bean;

import java.util.List;

/**
 * Entrance cards of a consult room, read from a bundled asset.
 */
public class RoomCardBean {
    /**
     * A public field filled straight from the asset's JSON. It is null when the asset has no
     * cardList key.
     */
    public List<AppEntranceBean> cardList;
}
