/*
 * Stand-in for the native engine library libjniwrapper.so, which can't be had. It does no work of
 * its own: each native method of JNICall, NetServer and JNIProtocolParser is forwarded to the
 * static method of the same part in engine.NativeEngine (stubs/engine/NativeEngine.java), which
 * receives the calling object first. Built by the Maven build with gcc.
 */
#include <jni.h>

/* Resolved through the class loader of the calling class, so it also works under Robolectric. */
static jmethodID engine_method(JNIEnv *env, jclass *engine, const char *name, const char *sig)
{
    *engine = (*env)->FindClass(env, "engine/NativeEngine");
    return *engine == NULL ? NULL : (*env)->GetStaticMethodID(env, *engine, name, sig);
}

JNIEXPORT void JNICALL Java_com_framework_core_caller_JNICall_main_1entry(JNIEnv *env, jobject self, jstring notify_method, jstring title, jobject descript, jstring path, jint residence, jlong caller, jstring buss)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "mainEntry", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/util/Vector;Ljava/lang/String;IJLjava/lang/String;)V");
    if (method != NULL)
        (*env)->CallStaticVoidMethod(env, engine, method, self, notify_method, title, descript, path, residence, caller, buss);
}

JNIEXPORT jlong JNICALL Java_com_framework_core_caller_NetServer_create(JNIEnv *env, jobject self)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "create", "(Ljava/lang/Object;)J");
    return method == NULL ? 0 : (*env)->CallStaticLongMethod(env, engine, method, self);
}

JNIEXPORT jint JNICALL Java_com_framework_core_caller_NetServer_add_1pin(JNIEnv *env, jobject self, jlong handle, jobjectArray pin, jboolean defrag)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "addPin", "(Ljava/lang/Object;J[Ljava/lang/Object;Z)I");
    return method == NULL ? 0 : (*env)->CallStaticIntMethod(env, engine, method, self, handle, pin, defrag);
}

JNIEXPORT jintArray JNICALL Java_com_framework_core_caller_NetServer_server_1status(JNIEnv *env, jobject self, jlong handle)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "serverStatus", "(Ljava/lang/Object;J)[I");
    return method == NULL ? NULL : (jintArray) (*env)->CallStaticObjectMethod(env, engine, method, self, handle);
}

JNIEXPORT jlong JNICALL Java_com_framework_core_caller_NetServer_current_1node_1id(JNIEnv *env, jobject self, jlong handle)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "currentNodeId", "(Ljava/lang/Object;J)J");
    return method == NULL ? 0 : (*env)->CallStaticLongMethod(env, engine, method, self, handle);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_remove_1pin(JNIEnv *env, jobject self, jlong handle, jstring pin)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "removePin", "(Ljava/lang/Object;JLjava/lang/String;)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle, pin);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_register_1command(JNIEnv *env, jobject self, jlong handle, jobject command, jint id)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "registerCommand", "(Ljava/lang/Object;JLjava/lang/Object;I)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle, command, id);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_register_1transfer_1protocol(JNIEnv *env, jobject self, jlong handle, jint apply, jstring protocol)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "registerTransferProtocol", "(Ljava/lang/Object;JILjava/lang/String;)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle, apply, protocol);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_send_1command(JNIEnv *env, jobject self, jlong handle, jlong dest, jshort command, jobject param, jobject entry, jboolean keystr)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "sendCommand", "(Ljava/lang/Object;JJSLjava/lang/Object;Ljava/lang/Object;Z)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle, dest, command, param, entry, keystr);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_server_1inint(JNIEnv *env, jobject self, jlong handle, jobjectArray conf)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "serverInit", "(Ljava/lang/Object;J[Ljava/lang/Object;)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle, conf);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_start_1server(JNIEnv *env, jobject self, jlong handle)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "startServer", "(Ljava/lang/Object;J)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_NetServer_stop_1server(JNIEnv *env, jobject self, jlong handle)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "stopServer", "(Ljava/lang/Object;J)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, handle);
}

JNIEXPORT void JNICALL Java_com_framework_core_caller_NetServer_set_1timer(JNIEnv *env, jobject self, jlong handle, jboolean enable)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "setTimer", "(Ljava/lang/Object;JZ)V");
    if (method != NULL)
        (*env)->CallStaticVoidMethod(env, engine, method, self, handle, enable);
}

JNIEXPORT jboolean JNICALL Java_com_framework_core_caller_JNIProtocolParser_parser_1protocol_1setter(JNIEnv *env, jobject self, jlong segHeader, jobjectArray pkgHeader, jlong dataOffset)
{
    jclass engine;
    jmethodID method = engine_method(env, &engine, "parserProtocolSetter", "(Ljava/lang/Object;J[Ljava/lang/Object;J)Z");
    return method == NULL ? 0 : (*env)->CallStaticBooleanMethod(env, engine, method, self, segHeader, pkgHeader, dataOffset);
}
