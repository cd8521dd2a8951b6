/*
 * Wraps bStats' Metrics so the plugin can start it with its service id and add simple pie charts
 * through this package's own types.
 */
package com.garmetec.robbing.dependencies.metrics;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Thin adapter on bStats' Metrics, which the build shades into this package.
 */
public class Metrics {
    private final org.bstats.bukkit.Metrics metrics;

    public Metrics(JavaPlugin plugin, int serviceId) {
        metrics = new org.bstats.bukkit.Metrics(plugin, serviceId);
    }

    public void addCustomChart(SimplePie chart) {
        metrics.addCustomChart(chart);
    }

    /**
     * This adds nothing to the bStats pie, but addCustomChart here takes only this type.
     */
    public static class SimplePie extends org.bstats.charts.SimplePie {
        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }
}
