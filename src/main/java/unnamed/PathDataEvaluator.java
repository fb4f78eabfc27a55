/*
 * Animation evaluator that interpolates two compatible path node arrays linearly by fraction,
 * writing the result into one reused array.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class PathDataEvaluator implements TypeEvaluator<PathNode[]> {
    /** 复用的结果数组，避免每次插值都创建新对象。**/
    public PathNode[] pathPoints;

    /**
     * @param startPathData Start PathData value
     * @param endPathData End PathData value
     * @return PathData 两个startPathData,endPathData按照fraction比例进行插值
     */
    @Override
    public PathNode[] evaluate(float fraction, PathNode[] startPathData, PathNode[] endPathData) {
        PathNode[] startPathPoints = startPathData;
        PathNode[] endPathPoints = endPathData;

        if (!DensityUtil.canMorph(startPathPoints, endPathPoints)) {
            throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
        }

        // The array is rebuilt from the start nodes only when it is missing or shaped differently,
        // so callers get the same array back each time and the next evaluate overwrites it.
        if (!DensityUtil.canMorph(pathPoints, startPathPoints)) {
            pathPoints = DensityUtil.deepCopyNodes(startPathPoints);
        }

        for (int i = 0; i < startPathPoints.length; i++) {
            PathNode pathNode = pathPoints[i];
            PathNode pathNodeStart = startPathPoints[i];
            PathNode pathNodeEnd = endPathPoints[i];
            // Each node's command type comes from the start path.
            pathNode.type = pathNodeStart.type;
            for (int j = 0; j < pathNodeStart.params.length; j++) {
                float start_j = pathNodeStart.params[j];
                float start = start_j * (1 - fraction);
                float end_j = pathNodeEnd.params[j];
                float endF = end_j * fraction;
                // A start of 10, an end of 30 and a fraction of 0.25 give 7.5 + 7.5 = 15.
                pathNode.params[j] = start + endF;
            }
        }
        return pathPoints;
    }
}
