package com.calbetix.picpro.bean;

/**
 * A repair order saved by XfActivity (greenDAO entity, table ORDER_BEAN through OrderBeanDao):
 * the order id, the first picked picture's path, how many pictures were picked and the contact
 * the user typed.
 */
public class OrderBean {
    /**
     * Null until inserted; insertOrReplace with a null id adds a new row.
     */
    private Long id;
    public String orderid;
    public String path;
    /**
     * Number of pictures picked, not a position.
     */
    public int pos;
    public String contact;

    /**
     * All-fields constructor; pass null as id for a new order.
     */
    public OrderBean(Long id, String orderid, String path, int pos, String contact) {
        this.id = id;
        this.orderid = orderid;
        this.path = path;
        this.pos = pos;
        this.contact = contact;
    }

    public OrderBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
