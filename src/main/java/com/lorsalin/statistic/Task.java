/*
 * Contract for components that can be started and stopped.
 */
package com.lorsalin.statistic;

public interface Task {
    void start();
    void stop();
}
