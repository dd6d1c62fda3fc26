package app.cart.model;

import app.order.item.ItemModel;

/**
 * Entry in the shopping cart
 */
public interface CartItem extends ItemModel {

}
