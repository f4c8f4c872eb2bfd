/*
 * Stand-in for the device manager's native logging library (libICLogger, loaded by
 * com.galvilio.logger.ICLogger). It appends one line per log call to <logDir>/<category>.log,
 * logDir being the directory given at init, keeps each file under the size given to
 * init_native_ex by moving a full file to <name>.log.1, drops lines below the init level and
 * copies lines to stderr when asked to.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char log_dir[1024];
static int min_level;
static long max_size = 10L * 1024 * 1024;
static int show_console;
static int ready;

static const char *LEVELS[] = {"V", "D", "I", "W", "E", "F", "N"};

static void copy_string(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s == NULL) {
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void init(JNIEnv *env, jstring logDir, jint level, jlong size, jboolean showLog) {
    pthread_mutex_lock(&lock);
    copy_string(env, logDir, log_dir, sizeof(log_dir));
    mkdir(log_dir, 0775);
    min_level = level;
    if (size > 0) {
        max_size = size;
    }
    show_console = showLog;
    ready = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_galvilio_logger_ICLogger_init_1native(JNIEnv *env, jclass cls,
        jstring logDir, jstring logName, jstring tag, jint level, jboolean showLog) {
    init(env, logDir, level, 0, showLog);
}

JNIEXPORT void JNICALL Java_com_galvilio_logger_ICLogger_init_1native_1ex(JNIEnv *env, jclass cls,
        jstring logDir, jstring logName, jstring tag, jint level, jint maxSize, jboolean showLog) {
    init(env, logDir, level, maxSize, showLog);
}

JNIEXPORT void JNICALL Java_com_galvilio_logger_ICLogger_log_1data_1native(JNIEnv *env, jclass cls,
        jstring category, jstring module, jint level, jstring file, jstring func, jint line,
        jstring tag, jint type, jbyteArray data, jint len) {
    char c_category[256], c_module[256], c_file[256], c_func[256], c_tag[256], path[1400];
    if (!ready || level < min_level) {
        return;
    }
    copy_string(env, category, c_category, sizeof(c_category));
    copy_string(env, module, c_module, sizeof(c_module));
    copy_string(env, file, c_file, sizeof(c_file));
    copy_string(env, func, c_func, sizeof(c_func));
    copy_string(env, tag, c_tag, sizeof(c_tag));
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);

    time_t now = time(NULL);
    struct tm tm;
    char stamp[32];
    localtime_r(&now, &tm);
    strftime(stamp, sizeof(stamp), "%Y-%m-%d %H:%M:%S", &tm);
    const char *lv = LEVELS[level >= 0 && level < 7 ? level : 6];

    pthread_mutex_lock(&lock);
    snprintf(path, sizeof(path), "%s/%s.log", log_dir, c_category[0] ? c_category : "log");
    struct stat st;
    if (stat(path, &st) == 0 && st.st_size >= max_size) {
        char old[1410];
        snprintf(old, sizeof(old), "%s.1", path);
        rename(path, old);
    }
    FILE *f = fopen(path, "a");
    if (f != NULL) {
        fprintf(f, "%s %s [%s][%s] %s.%s:%d %.*s\n", stamp, lv, c_module, c_tag, c_file, c_func, line, (int) len, (const char *) bytes);
        fclose(f);
    }
    if (show_console) {
        fprintf(stderr, "%s %s [%s][%s] %s.%s:%d %.*s\n", stamp, lv, c_module, c_tag, c_file, c_func, line, (int) len, (const char *) bytes);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_galvilio_logger_ICLogger_destory(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    ready = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_galvilio_logger_ICLogger_set_1show_1console_1log(JNIEnv *env, jclass cls, jboolean b) {
    show_console = b;
}
