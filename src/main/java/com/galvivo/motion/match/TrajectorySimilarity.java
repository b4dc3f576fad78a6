/*
 * Scores how far a stored trajectory is covered by a current GPS track by laying both on one grid
 * of square cells over their joint bounding box. similarity lays the stored points onto the grid
 * itself and sampleCells does the same for the current points. Both fill gaps between distant
 * consecutive cells with interpolateCells and interpolate. Only the stored set is widened by
 * neighbourCells before the overlap is measured. A cell (x, y) is encoded as x*yGridCount + y
 * everywhere, so all helpers must receive the same yGridCount.
 */
package com.galvivo.motion.match;

import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.GeoPoint;
import com.galvivo.model.GpsPoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class TrajectorySimilarity {

    /**
     * Cell edge in km, compared against haversine distances that distanceKm converts to km.
     */
    private static double cellSize = 0.025; // in KM
    /**
     * Degrees added on every side of the joint box.
     */
    private static double margin = 0.0005; // in degrees

    /**
     * This method computes how similar a selected trajectory is versus a list of GPS points. A grid is laid over
     * both point sets, and surface coverage is used.
     *
     * @param selected - the points of the stored trajectory
     * @param comparable - the points to which we compare
     * @param minimumSimilarity - unused
     * @param extent - unused
     * @return a double score between 0 and 1: the share of the grid cells of the selected points (with their
     * neighbours) that are also covered by the comparable points
     */
    public static double similarity(ArrayList<GeoPoint> selected, ArrayList<GpsPoint> comparable, double minimumSimilarity, double[] extent) {

        double[] selectedBR = bounds(selected, null);
        double[] comparableBR = bounds(null, comparable);

        // Entries 0 and 1 of bounds are minima and entries 2 and 3 are maxima, so the joint box is
        // the union of both boxes widened by margin.
        double leftLong = Math.min(selectedBR[0], comparableBR[0]) - margin;
        double downLat = Math.min(selectedBR[1], comparableBR[1]) - margin;

        double rightLong = Math.max(selectedBR[2], comparableBR[2]) + margin;
        double upLat = Math.max(selectedBR[3], comparableBR[3]) + margin;

        Coordinate centralPoint = new Coordinate(leftLong, downLat);
        Coordinate horizontalPoint = new Coordinate(leftLong, upLat);
        Coordinate verticalPoint = new Coordinate(rightLong, upLat);

        double verticalDistance = distanceKm(centralPoint, horizontalPoint);
        double horizontalDistance = distanceKm(verticalPoint, horizontalPoint);

        // Counts truncate: a 0.11 km side gives 4 cells. A side shorter than one cell gives 0,
        // every point then falls outside the grid, and the score is 0.
        int xGridCount = (int)((horizontalDistance/cellSize));
        int yGridCount = (int)((verticalDistance/cellSize));

        Set<Integer> g1 = new HashSet<>();
        int x1, y1, x2, y2;

        double rx1 = selected.get(0).latitude;
        double ry1 = selected.get(0).longitude;
        Coordinate p11 = new Coordinate(selected.get(0));
        Coordinate p12 = new Coordinate(rightLong, ry1);
        Coordinate p13 = new Coordinate(rx1, downLat);
        // Indices are ceil(distance / cellSize), so a point 0.03 km from the reference corner gets
        // index 2 and a point on it gets 0.
        x2 = (int)Math.ceil(distanceKm(p11,p12)/cellSize);
        y2 = (int)Math.ceil(distanceKm(p11,p13)/cellSize);

        if(x2 < 0 || x2 >= xGridCount || y2 < 0 || y2 >= yGridCount) {
            // An out-of-grid first point is not stored, and (0,0) becomes the start for gap
            // filling from the next point.
            x2 = 0; y2 = 0;
        } else {
            int d = x2*yGridCount+y2;
            g1.add(d); // is in grid
        }

        for (int i=1;i<selected.size();i++) {
            double x1L = selected.get(i).latitude;
            double y1L = selected.get(i).longitude;

            Coordinate p1 = new Coordinate(selected.get(i));
            Coordinate p2 = new Coordinate(rightLong, y1L);
            Coordinate p3 = new Coordinate(x1L, downLat);
            double horiz = distanceKm(p1,p2) ;
            double vert = distanceKm(p1,p3);

            x1 = (int)Math.ceil(horiz/cellSize);
            y1 = (int)Math.ceil(vert/cellSize);

            if(x1 < 0 || y1 < 0) {
                continue;
            }

            // Skipped points leave x2/y2 unchanged, so the next gap fill starts from the last
            // point that was inside the grid.
            if(x1 >= xGridCount || y1 >= yGridCount) {
                continue;
            }

            // With yGridCount 10, cell (3,4) becomes 34.
            int d = x1*yGridCount + y1;
            g1.add(d);
            int dx = Math.abs(x1 - x2);
            int dy = Math.abs(y1 - y2);

            // && binds tighter than ||, so cells are filled when either axis jumps by more than
            // one. The axis with the larger jump is stepped, so each step yields one cell: from
            // (2,2) to (6,3), dx is 4 and dy is 1, so x runs 3..5.
            if(dx > 1 && dx < xGridCount || dy > 1 && dy < yGridCount) {
                if(dy > dx) {
                    Set<Integer> interpolate = interpolateCells(yGridCount, false, x2, y2, x1, y1);
                    g1.addAll(interpolate);
                } else {
                    Set<Integer> interpolate = interpolateCells(yGridCount, true, x2, y2, x1, y1);
                    g1.addAll(interpolate);
                }
            }
            x2 = x1;
            y2 = y1;
        }

        // continue with set2
        Set<Integer> g2 = sampleCells(comparable, cellSize, xGridCount, yGridCount, rightLong, downLat);

        // compute similarity on the two sets spatial intersection
        g1.addAll(neighbourCells(g1,yGridCount,xGridCount));
        double k = 0;
        double g1size = g1.size();

        // An empty stored set scores 0 instead of dividing by zero.
        if(g1size == 0) { return 0; }

        // Works on a copy so g1 keeps its size. For example, 30 shared cells out of 40 give 0.75.
        Set<Integer> g3 = new HashSet<>(g1);
        g3.retainAll(g2);
        k = g3.size();

        return ( k / g1size);
    }

    /**
     * This is a geometric shortcut to get the cells taken up by the comparable path (second param)
     */
    private static Set<Integer> sampleCells(ArrayList<GpsPoint> comparable, double cellSize, int xGridCount, int yGridCount, double rightLong, double downLat) {
        Set<Integer> g2 = new HashSet<>();
        int x1, y1, x2=0, y2;

        double rx1 = comparable.get(0).latitude;
        double ry1 = comparable.get(0).longitude;
        Coordinate p11 = new Coordinate(comparable.get(0));
        Coordinate p12 = new Coordinate(rightLong, ry1);
        Coordinate p13 = new Coordinate(rx1, downLat);
        x2 = (int)Math.ceil(distanceKm(p11,p12)/cellSize);
        y2 = (int)Math.ceil(distanceKm(p11,p13)/cellSize);

        if(x2 < 0 || x2 >= xGridCount || y2 < 0 || y2 >= yGridCount) {
            // Same start rule as in similarity: an out-of-grid first point leaves (0,0) as the
            // gap-fill start.
            x2 = 0; y2 = 0;
        } else {
            int d = x2*yGridCount+y2;
            g2.add(d); // is in grid
        }

        for(int i=1;i<comparable.size();i++) {
            double rx2 = comparable.get(i).latitude;
            double ry2 = comparable.get(i).longitude;
            Coordinate p = new Coordinate(comparable.get(i));
            Coordinate p1 = new Coordinate(rightLong, ry2);
            Coordinate p2 = new Coordinate(rx2, downLat);
            x1 = (int)Math.ceil(distanceKm(p,p1)/cellSize);
            y1 = (int)Math.ceil(distanceKm(p,p2)/cellSize);

            // Out-of-grid points are skipped without moving the previous cell.
            if(x1 < 0 || x1 >= xGridCount || y1 < 0 || y1 >= yGridCount) {
                continue;
            }

            int d = x1*yGridCount+y1;
            g2.add(d); // is in grid

            int dx = Math.abs(x1 - x2);
            int dy = Math.abs(y1 - y2);

            if(dx > 1 && dx < xGridCount || dy > 1 && dy < yGridCount) {
                if(dy > dx) {
                    Set<Integer> interpolate = interpolateCells(yGridCount, false, x2, y2, x1, y1);
                    g2.addAll(interpolate);
                } else {
                    Set<Integer> interpolate = interpolateCells(yGridCount, true, x2, y2, x1, y1);
                    g2.addAll(interpolate);
                }
            }

            x2 = x1; y2 = y1;
        }
        return g2;
    }

    /**
     * We do not have the same resolution as the input data, so we interpolate
     */
    private static Set<Integer> interpolateCells(int yGridCount, boolean horizontalInterpolation, int x1, int y1, int x2, int y2) {
        Set<Integer> interpolate = new HashSet<>();
        if(horizontalInterpolation) {
            int min = Math.min(x1, x2);
            int max = Math.max(x1, x2);
            for(int j=min+1;j<max;j++) {
                double interpolate_value = interpolate(j, x1, y1, x2, y2, false);
                interpolate.add(j*yGridCount + (int)Math.round(interpolate_value));
            }
        } else {
            int min = Math.min(y1, y2);
            int max = Math.max(y1, y2);
            for(int j=min+1;j<max;j++) {
                double interpolate_value = interpolate(j,x1,y1,x2,y2, true);
                interpolate.add((int)Math.round(interpolate_value)*yGridCount + j);
            }
        }
        return interpolate;
    }

    /**
     * Linear interpolation: without reverse it returns y at x0 on the line through (x1,y1) and
     * (x2,y2); with reverse it returns x at y = x0. Equal endpoints on the divided axis return the
     * start value, which avoids dividing by zero.
     */
    private static double interpolate(int x0, int x1, int y1, int x2, int y2, boolean reverse) {
        // simple interpolation
        // f(x) = f(x0)+(f(x1)-f(x0)) * ((x-x0)/(x1-x0)) ; x in [x0,x1]
        if(reverse) {
            if(y2 == y1) {
                return x1;
            }
            double result = x1 + (double)(x2-x1)/(y2-y1)*(x0-y1);
            return result;
        } else {
            if(x2 == x1) {
                return y1;
            }
            double result = y1 + (double)(y2-y1)/(x2-x1)*(x0-x1);
            return result;
        }
    }

    /**
     * Returns only the neighbours, and callers merge them into the set. It decodes a cell as x = k
     * / yGridCount and y = the remainder, so 34 with yGridCount 10 gives (3,4). Cells in row x 0
     * or column y 0 contribute no neighbours.
     */
    private static Set<Integer> neighbourCells(Set<Integer> g3, int yGridCount, int xGridCount) {
        Set<Integer> g4 = new HashSet<>();
        for(Integer k : g3) {
            int x = (int)(Math.floor(k / yGridCount));
            int y = k - x*yGridCount;
            boolean toprule = x == 0;
            boolean rightrule = y == yGridCount;
            boolean bottomrule = x == xGridCount;
            boolean leftrule = y == 0;
            if(toprule || rightrule || bottomrule || leftrule) {
                continue;
            }
            // take 8 neighbours
            g4.add((x-1)*yGridCount + (y-1));
            g4.add((x-1)*yGridCount + (y));
            g4.add((x-1)*yGridCount + (y+1));
            g4.add((x)*yGridCount + (y-1));
            g4.add((x)*yGridCount + (y+1));
            g4.add((x+1)*yGridCount + (y-1));
            g4.add((x+1)*yGridCount + (y));
            g4.add((x+1)*yGridCount + (y+1));

        }
        return g4;
    }

    /**
     * Bounding box of whichever list is given: min latitude, min longitude, max latitude, max longitude
     */
    private static double[] bounds(ArrayList<GeoPoint> geoPoints, ArrayList<GpsPoint> gpsPoints) {
        // The list given must be non-empty. If both lists or neither are given, all four entries
        // stay 0.
        double[] res = new double[4];
        if(gpsPoints == null && geoPoints != null) {
            res[0] = minX(geoPoints, null);
            res[1] = minY(geoPoints, null);
            res[2] = maxX(geoPoints,null);
            res[3] = maxY(geoPoints,null);
        } else if (gpsPoints != null && geoPoints == null) {
            res[0] = minX(null, gpsPoints);
            res[1] = minY(null, gpsPoints);
            res[2] = maxX(null,gpsPoints);
            res[3] = maxY(null,gpsPoints);
        }

        return res;
    }

    private static double distanceKm(Coordinate p1, Coordinate p2) {
        double distanceMeters = StringMathUtil.haversineMeters(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
        return (distanceMeters / 1000.0);
    }
    /**
     * This and the three helpers after it seed from element 0, so the list must be non-empty. They
     * return 0 when not exactly one list is given.
     */
    private static double minX(ArrayList<GeoPoint> geoPoints, ArrayList<GpsPoint> gpsPoints) {

        if(gpsPoints == null && geoPoints != null) {
            double minX = geoPoints.get(0).latitude;
            for(GeoPoint geoPoint : geoPoints) {
                if(geoPoint.latitude < minX) {
                    minX = geoPoint.latitude;
                }
            }
            return minX;
        } else if (gpsPoints != null && geoPoints == null) {
            double minX = gpsPoints.get(0).latitude;
            for(GpsPoint gp : gpsPoints) {
                if(gp.latitude < minX) {
                    minX = gp.latitude;
                }
            }
            return minX;
        }

        return 0;
    }

    private static double minY(ArrayList<GeoPoint> geoPoints, ArrayList<GpsPoint> gpsPoints) {

        if(gpsPoints == null && geoPoints != null) {
            double minY = geoPoints.get(0).longitude;
            for(GeoPoint geoPoint : geoPoints) {
                if(geoPoint.longitude < minY) {
                    minY = geoPoint.longitude;
                }
            }
            return minY;
        } else if (gpsPoints != null && geoPoints == null) {
            double minY = gpsPoints.get(0).longitude;
            for(GpsPoint gp : gpsPoints) {
                if(gp.longitude < minY) {
                    minY = gp.longitude;
                }
            }
            return minY;
        }

        return 0;
    }

    private static double maxX(ArrayList<GeoPoint> geoPoints, ArrayList<GpsPoint> gpsPoints) {

        if(gpsPoints == null && geoPoints != null) {
            double maxX = geoPoints.get(0).latitude;
            for(GeoPoint geoPoint : geoPoints) {
                if(geoPoint.latitude > maxX) {
                    maxX = geoPoint.latitude;
                }
            }
            return maxX;
        } else if (gpsPoints != null && geoPoints == null) {
            double maxX = gpsPoints.get(0).latitude;
            for(GpsPoint gp : gpsPoints) {
                if(gp.latitude > maxX) {
                    maxX = gp.latitude;
                }
            }
            return maxX;
        }

        return 0;
    }

    private static double maxY(ArrayList<GeoPoint> geoPoints, ArrayList<GpsPoint> gpsPoints) {

        if(gpsPoints == null && geoPoints != null) {
            double maxY = geoPoints.get(0).longitude;
            for(GeoPoint geoPoint : geoPoints) {
                if(geoPoint.longitude > maxY) {
                    maxY = geoPoint.longitude;
                }
            }
            return maxY;
        } else if(gpsPoints != null && geoPoints == null) {
            double maxY = gpsPoints.get(0).longitude;
            for(GpsPoint gp : gpsPoints) {
                if(gp.longitude > maxY) {
                    maxY = gp.longitude;
                }
            }
            return maxY;
        }

        return 0;
    }
}
