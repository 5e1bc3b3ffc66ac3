/*
 * Stand-in for the ArcSoft face SDK (a vendor's native engine that no registry serves), with only
 * the members that imdc calls. See FaceEngine.
 */
package com.arcsoft.face;

import java.util.List;

/**
 * Computes its answers from the image: a face is the box of the pixels that differ clearly from
 * the top-left pixel (none on a uniform image), a feature is a small grey thumbnail of that box,
 * a similarity is the correlation of two thumbnails, in [0, 1], and liveness is 1 for each face
 * processed. activeOnline stands in for the vendor's licence server: it always refuses.
 */
public class FaceEngine {
    /** The licence server's refusal: ArcsoftUtil names it "无法连接激活码服务器". */
    private static final int LICENCE_REFUSED = 98305;
    private static final int BACKGROUND_DISTANCE = 48;
    private static final int THUMBNAIL_SIDE = 16;

    private volatile int processedFaces;
    private volatile int processedIrFaces;

    public FaceEngine(String libPath) {
    }

    public int activeOnline(String appId, String sdkKey) {
        return LICENCE_REFUSED;
    }

    public int init(EngineConfiguration engineConfiguration) {
        return 0;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        int[] grey = grey(data, width * height, format);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(grey[y * width + x] - grey[0]) > BACKGROUND_DISTANCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right >= 0) {
            faceInfoList.add(new FaceInfo(new Rect(left, top, right + 1, bottom + 1)));
        }
        return 0;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature faceFeature) {
        int[] grey = grey(data, width * height, format);
        Rect rect = faceInfo.getRect();
        byte[] thumbnail = new byte[THUMBNAIL_SIDE * THUMBNAIL_SIDE];
        for (int ty = 0; ty < THUMBNAIL_SIDE; ty++) {
            int y0 = cellStart(rect.top, rect.bottom, ty), y1 = Math.max(y0 + 1, cellStart(rect.top, rect.bottom, ty + 1));
            for (int tx = 0; tx < THUMBNAIL_SIDE; tx++) {
                int x0 = cellStart(rect.left, rect.right, tx), x1 = Math.max(x0 + 1, cellStart(rect.left, rect.right, tx + 1));
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += grey[y * width + x];
                    }
                }
                thumbnail[ty * THUMBNAIL_SIDE + tx] = (byte) (sum / ((long) (y1 - y0) * (x1 - x0)));
            }
        }
        faceFeature.setFeatureData(thumbnail);
        return 0;
    }

    public int compareFaceFeature(FaceFeature target, FaceFeature source, FaceSimilar faceSimilar) {
        byte[] a = target.getFeatureData(), b = source.getFeatureData();
        double meanA = 0, meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += (a[i] & 0xff) / (double) a.length;
            meanB += (b[i] & 0xff) / (double) a.length;
        }
        double covariance = 0, varianceA = 0, varianceB = 0;
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xff) - meanA, db = (b[i] & 0xff) - meanB;
            covariance += da * db;
            varianceA += da * da;
            varianceB += db * db;
        }
        double correlation = varianceA == 0 || varianceB == 0 ? 0 : covariance / Math.sqrt(varianceA * varianceB);
        faceSimilar.setScore((float) Math.max(0, Math.min(1, correlation)));
        return 0;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, FunctionConfiguration configuration) {
        processedFaces = faceInfoList.size();
        return 0;
    }

    public int getLiveness(List<LivenessInfo> livenessInfoList) {
        for (int i = 0; i < processedFaces; i++) {
            livenessInfoList.add(new LivenessInfo(1));
        }
        return 0;
    }

    public int processIr(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, FunctionConfiguration configuration) {
        processedIrFaces = faceInfoList.size();
        return 0;
    }

    public int getLivenessIr(List<IrLivenessInfo> irLivenessInfoList) {
        for (int i = 0; i < processedIrFaces; i++) {
            irLivenessInfoList.add(new IrLivenessInfo(1));
        }
        return 0;
    }

    private static int cellStart(int from, int to, int cell) {
        return from + (to - from) * cell / THUMBNAIL_SIDE;
    }

    /** Grey level of each pixel: format is the number of bytes a pixel (3 for BGR, 1 for grey). */
    private static int[] grey(byte[] data, int pixels, int format) {
        int[] grey = new int[pixels];
        for (int i = 0; i < pixels; i++) {
            int p = i * format;
            grey[i] = format == 1 ? data[p] & 0xff
                    : ((data[p + 2] & 0xff) * 299 + (data[p + 1] & 0xff) * 587 + (data[p] & 0xff) * 114) / 1000;
        }
        return grey;
    }
}
