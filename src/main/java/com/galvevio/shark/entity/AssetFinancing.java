package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 资产
 */
public class AssetFinancing extends BaseEntity {

}
