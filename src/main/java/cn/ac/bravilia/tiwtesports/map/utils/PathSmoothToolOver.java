package cn.ac.bravilia.tiwtesports.map.utils;

/**
 * The PathSmoothTool used by the replay, which works on TracePointOver lists. isOver, res and
 * pictureDex stay on the points, since the same objects are returned.
 */
public class PathSmoothToolOver extends PathSmoothTool {
}
