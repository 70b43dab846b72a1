// Native side of com.pridezo.image.EyeCheck: eyes in an NV21 preview frame, found by an OpenCV cascade.
//
// The frame (rows x cols, landscape as the camera gives it) is transposed to the portrait view the
// callers draw on, so a box's x runs along rows and its y along cols. check returns 15 values:
//  0-5   first eye: x, y, w, h of the eye's opening, its openness (h / w), its redness (the mean V,
//        i.e. Cr, of the white of the eye: about 128 for a white sclera, higher as it turns red)
//  6-11  second eye, the same; an eye not found is all -1
//  12    status: the number of eyes found (0, 1, 2), -1 on a bad frame or an OpenCV error,
//        -3 when a cascade handle is not loaded
//  13    time taken in ms
//  14    last_w: the widest opening found, or -1; handed back as lastW on the next call
// small/big bound the opening width of the eyes looked for (the Java side takes them from the last
// two-eye frame; -1 for none): the cascade's box holds the opening, so its size starts at small.
// Without them, lastW * 3 / 5 is that start. The face cascade (the callers hand the eye file for
// both) is only checked to be loaded.
#include <jni.h>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>
#include <algorithm>
#include <cstdint>
#include <vector>

using namespace cv;

// How far a pixel's brightness must be from the skin's to count as part of the eye.
static const int C_EYE_CONTRAST = 25;

struct Eye {
    Rect r;
    double closed;
    double red;
};

// The opening is the largest patch, in the middle half of the cascade's box, that stands out from
// the skin (the median brightness there): sclera brighter, iris and lashes darker. No patch, no eye.
static bool measure(const Mat &gray, const Mat &v, const Rect &box, Eye &eye) {
    Rect band(box.x, box.y + box.height / 4, box.width, box.height / 2);
    Mat roi = gray(band);
    std::vector<uchar> px(roi.begin<uchar>(), roi.end<uchar>());
    std::nth_element(px.begin(), px.begin() + px.size() / 2, px.end());
    int skin = px[px.size() / 2];

    Mat diff, mask, labels, stats, centroids;
    absdiff(roi, Scalar(skin), diff);
    mask = diff > C_EYE_CONTRAST;
    int n = connectedComponentsWithStats(mask, labels, stats, centroids, 8);
    int best = 0;
    for (int i = 1; i < n; i++) {
        if (best == 0 || stats.at<int>(i, CC_STAT_AREA) > stats.at<int>(best, CC_STAT_AREA)) {
            best = i;
        }
    }
    if (best == 0) {
        return false;
    }
    eye.r = Rect(band.x + stats.at<int>(best, CC_STAT_LEFT), band.y + stats.at<int>(best, CC_STAT_TOP),
            stats.at<int>(best, CC_STAT_WIDTH), stats.at<int>(best, CC_STAT_HEIGHT));
    eye.closed = (double)eye.r.height / eye.r.width;

    // Redness over the white of the eye: the patch's pixels brighter than the skin, else all of it.
    double sumWhite = 0, sumAll = 0;
    int nWhite = 0, nAll = 0;
    for (int y = 0; y < roi.rows; y++) {
        for (int x = 0; x < roi.cols; x++) {
            if (labels.at<int>(y, x) != best) {
                continue;
            }
            double cr = v.at<uchar>((band.y + y) / 2, (band.x + x) / 2);
            sumAll += cr;
            nAll++;
            if (roi.at<uchar>(y, x) > skin) {
                sumWhite += cr;
                nWhite++;
            }
        }
    }
    eye.red = nWhite > 0 ? sumWhite / nWhite : sumAll / nAll;
    return true;
}

static CascadeClassifier *handle(jlong p) {
    return (CascadeClassifier *)(uintptr_t)p;
}

extern "C" JNIEXPORT jlong JNICALL
Java_com_pridezo_image_EyeCheck_initCascade(JNIEnv *env, jclass, jstring path) {
    const char *file = env->GetStringUTFChars(path, nullptr);
    CascadeClassifier *cascade = new CascadeClassifier();
    bool loaded = false;
    try {
        loaded = cascade->load(file);
    } catch (const cv::Exception &) {
    }
    env->ReleaseStringUTFChars(path, file);
    if (!loaded) {
        delete cascade;
        return -1;
    }
    return (jlong)(uintptr_t)cascade;
}

extern "C" JNIEXPORT void JNICALL
Java_com_pridezo_image_EyeCheck_releaseCascade(JNIEnv *, jclass, jlong p) {
    delete handle(p);
}

extern "C" JNIEXPORT jdoubleArray JNICALL
Java_com_pridezo_image_EyeCheck_check(JNIEnv *env, jclass, jbyteArray data, jint rows, jint cols,
        jint small, jint big, jlong kascade_p, jlong face_kascade_p, jint lastW) {
    int64 start = getTickCount();
    double out[15];
    std::fill(out, out + 15, -1.0);

    if (kascade_p <= 0 || face_kascade_p <= 0 || handle(kascade_p)->empty() || handle(face_kascade_p)->empty()) {
        out[12] = -3;
    } else if (rows <= 0 || cols <= 0 || env->GetArrayLength(data) < rows * cols * 3 / 2) {
        out[12] = -1;
    } else {
        jbyte *bytes = env->GetByteArrayElements(data, nullptr);
        try {
            uchar *frame = (uchar *)bytes;
            Mat gray, vu(rows / 2, cols / 2, CV_8UC2, frame + rows * cols), vLand, v;
            transpose(Mat(rows, cols, CV_8UC1, frame), gray);
            extractChannel(vu, vLand, 0);
            transpose(vLand, v);

            int minW = small > 0 ? small : (lastW > 0 ? lastW * 3 / 5 : 0);
            std::vector<Rect> found;
            handle(kascade_p)->detectMultiScale(gray, found, 1.1, 3, 0, Size(minW, minW));
            std::sort(found.begin(), found.end(), [](const Rect &a, const Rect &b) { return a.area() > b.area(); });

            std::vector<Eye> eyes;
            for (size_t i = 0; i < found.size() && eyes.size() < 2; i++) {
                Eye eye;
                if (!measure(gray, v, found[i], eye) || (big > 0 && eye.r.width > big)) {
                    continue;
                }
                // Nested boxes of one eye give the same opening: it counts once.
                if (eyes.empty() || (eyes[0].r & eye.r).area() == 0) {
                    eyes.push_back(eye);
                }
            }
            for (size_t i = 0; i < eyes.size(); i++) {
                double *o = out + 6 * i;
                o[0] = eyes[i].r.x;
                o[1] = eyes[i].r.y;
                o[2] = eyes[i].r.width;
                o[3] = eyes[i].r.height;
                o[4] = eyes[i].closed;
                o[5] = eyes[i].red;
                out[14] = std::max(out[14], (double)eyes[i].r.width);
            }
            out[12] = eyes.size();
        } catch (const cv::Exception &) {
            out[12] = -1;
        }
        env->ReleaseByteArrayElements(data, bytes, JNI_ABORT);
    }
    out[13] = (getTickCount() - start) * 1000.0 / getTickFrequency();

    jdoubleArray result = env->NewDoubleArray(15);
    env->SetDoubleArrayRegion(result, 0, 15, out);
    return result;
}
