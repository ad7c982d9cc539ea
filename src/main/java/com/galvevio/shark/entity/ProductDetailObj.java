/*
 * Wraps one ProductDetail under a product property; it is held by reference and is null until
 * setProduct.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ProductDetailObj extends BaseEntity {

    private ProductDetail product;

    public ProductDetail getProduct() {
        return product;
    }

    public void setProduct(ProductDetail product) {
        this.product = product;
    }
}
