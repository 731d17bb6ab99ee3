/*
 * Thread-safe singly linked FIFO of StatisticRecord nodes chained through their own next field,
 * with head and tail guarded by the instance monitor. enqueue appends a single record or a whole
 * pre-linked chain. poll unlinks the head and up to 29 further records with the same groupId and
 * type from anywhere in the scanned part of the queue. It returns them as one chain, while the
 * other records stay queued in their original order.
 */
package com.lorsalin.statistic;

import com.lorsalin.statistic.bean.StatisticRecord;

/**
 * 用于记录统计记录：
 * poll 时从队首取出连续同类（groupId 与 type 相同）的记录，最多一次取出30条数据
 */
public class NodeQueue {
    private StatisticRecord head;
    private StatisticRecord tail;

    public void enqueue(StatisticRecord data) {
        if (data == null) {
            return;
        }
        synchronized (this) {
            if (head == null) {
                head = data;
            }

            if (tail == null) {
                tail = head;
            }

            if (tail != data) {
                tail.next = data;
            }

            // Walks to the end of the incoming chain so that a multi-node chain is appended whole
            // and tail points at its last node.
            while (data.next != null) {
                data = data.next;
            }


            tail = data;
            tail.next = null;
        }
    }

    public StatisticRecord poll() {
        synchronized (this) {
            StatisticRecord result = null;
            if (head != null) {
                result = head;
                StatisticRecord candidate = head.next;
                head = null;

                StatisticRecord prev = result;
                int count = 1;
                StatisticRecord lastSkipped = null;
                // Example with letters as group and type: for the queue A1,B1,A2,C1, A2 joins A1,
                // B1 becomes the new head and C1 is linked after it, so poll returns A1->A2 and
                // leaves B1->C1.
                while (candidate != null && count < 30) {
                    if (prev.groupId == candidate.groupId && prev.type == candidate.type) {
                        prev.next = candidate;
                        prev = candidate;
                        count++;
                    } else {
                        if (head == null) {
                            head = candidate;
                        } else {
                            if (lastSkipped == null) {
                                head.next = candidate;
                                lastSkipped = candidate;
                            } else {
                                lastSkipped.next = candidate;
                                lastSkipped = candidate;
                            }
                        }
                    }
                    candidate = candidate.next;
                }
                // A null head here means nothing was skipped, so any unscanned remainder becomes
                // the new head.
                if (head == null) {
                    head = candidate;
                } else if (head != null && lastSkipped == null) {
                    head.next = candidate;
                }

                if (candidate == null || prev == tail) {
                    tail = lastSkipped;
                } else {
                    if (lastSkipped != null) {
                        lastSkipped.next = candidate;
                    }
                }

                if (tail != null) {
                    tail.next = null;
                }

                // Cuts the returned chain off from nodes that are still in the queue.
                prev.next = null;
            }

            return result;
        }
    }

    public void clear() {
    }
}
