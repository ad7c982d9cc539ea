package com.galvevio.shark.entity.base;

/**
 * 分页, 每个子类加上自己的 list
 */
public class BasePager extends BaseEntity {

	private boolean first; // 是否第一页
	private boolean next; // 是否还有下一页
	private int nextNumber; // 下一页页码

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}

	public int getNextNumber() {
		return nextNumber;
	}

	public void setNextNumber(int nextNumber) {
		this.nextNumber = nextNumber;
	}

}
