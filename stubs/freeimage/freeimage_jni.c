/*
 * Stand-in for the native library behind com.dravevex.FreeImageNative, which is not in the
 * tree and cannot be had. It exports the JNI entry points the tree calls and hands the image
 * work on to FreeImage (Debian's libfreeimage) and the two file dialogs on to zenity.
 * Handles are FIBITMAP pointers; enum ints are FreeImage's own values.
 * Pixel ints are 0x(AA)RRGGBB with rows top-down, as BufferedImage keeps them.
 */
#include <jni.h>
#include <FreeImage.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <limits.h>
#include <sys/stat.h>
#include <sys/wait.h>

#define DIB(h) ((FIBITMAP *) (intptr_t) (h))
#define HANDLE(d) ((jlong) (intptr_t) (d))
#define NATIVE(name) JNICALL Java_com_dravevex_FreeImageNative_##name

/* Java string -> malloc'd UTF-8 (the file system encoding here), NULL for null. */
static char *utf8(JNIEnv *env, jstring s)
{
	if (s == NULL) return NULL;
	jclass cls = (*env)->GetObjectClass(env, s);
	jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	jsize n = (*env)->GetArrayLength(env, bytes);
	char *out = malloc(n + 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
	out[n] = 0;
	return out;
}

/* UTF-8 bytes -> Java string (malformed bytes are replaced, not passed to NewStringUTF). */
static jstring jstr(JNIEnv *env, const char *s, size_t n)
{
	jbyteArray bytes = (*env)->NewByteArray(env, (jsize) n);
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) n, (const jbyte *) s);
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	return (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* ---- FreeImage ---- */

void NATIVE(Initialise)(JNIEnv *env, jclass c) { FreeImage_Initialise(FALSE); }

jlong NATIVE(Allocate)(JNIEnv *env, jclass c, jint w, jint h, jint bpp)
{
	return HANDLE(FreeImage_Allocate(w, h, bpp, FI_RGBA_RED_MASK, FI_RGBA_GREEN_MASK, FI_RGBA_BLUE_MASK));
}

void NATIVE(Unload)(JNIEnv *env, jclass c, jlong dib) { FreeImage_Unload(DIB(dib)); }

jlong NATIVE(Load)(JNIEnv *env, jclass c, jint fif, jstring filename, jint flags)
{
	char *path = utf8(env, filename);
	FIBITMAP *dib = FreeImage_Load((FREE_IMAGE_FORMAT) fif, path, flags);
	free(path);
	return HANDLE(dib);
}

jboolean NATIVE(Save)(JNIEnv *env, jclass c, jint fif, jlong dib, jstring filename, jint flags)
{
	char *path = utf8(env, filename);
	BOOL ok = FreeImage_Save((FREE_IMAGE_FORMAT) fif, DIB(dib), path, flags);
	free(path);
	return ok ? JNI_TRUE : JNI_FALSE;
}

jlong NATIVE(GetEmbeddedThumbnail)(JNIEnv *env, jclass c, jlong dib) { return HANDLE(FreeImage_GetThumbnail(DIB(dib))); }

jint NATIVE(GetFileType)(JNIEnv *env, jclass c, jstring filename)
{
	char *path = utf8(env, filename);
	FREE_IMAGE_FORMAT fif = FreeImage_GetFileType(path, 0);
	free(path);
	return fif;
}

jint NATIVE(GetFIFFromFilename)(JNIEnv *env, jclass c, jstring filename)
{
	char *path = utf8(env, filename);
	FREE_IMAGE_FORMAT fif = FreeImage_GetFIFFromFilename(path);
	free(path);
	return fif;
}

jboolean NATIVE(FIFSupportsReading)(JNIEnv *env, jclass c, jint fif) { return FreeImage_FIFSupportsReading(fif) ? JNI_TRUE : JNI_FALSE; }
jboolean NATIVE(FIFSupportsWriting)(JNIEnv *env, jclass c, jint fif) { return FreeImage_FIFSupportsWriting(fif) ? JNI_TRUE : JNI_FALSE; }
jboolean NATIVE(FIFSupportsExportBPP)(JNIEnv *env, jclass c, jint fif, jint bpp) { return FreeImage_FIFSupportsExportBPP(fif, bpp) ? JNI_TRUE : JNI_FALSE; }

jint NATIVE(GetBPP)(JNIEnv *env, jclass c, jlong dib) { return FreeImage_GetBPP(DIB(dib)); }
jint NATIVE(GetWidth)(JNIEnv *env, jclass c, jlong dib) { return FreeImage_GetWidth(DIB(dib)); }
jint NATIVE(GetHeight)(JNIEnv *env, jclass c, jlong dib) { return FreeImage_GetHeight(DIB(dib)); }
jint NATIVE(GetColorType)(JNIEnv *env, jclass c, jlong dib) { return FreeImage_GetColorType(DIB(dib)); }
jboolean NATIVE(IsTransparent)(JNIEnv *env, jclass c, jlong dib) { return FreeImage_IsTransparent(DIB(dib)) ? JNI_TRUE : JNI_FALSE; }

/* 24 bpp: R,G,B per pixel; 32 bpp: A,B,G,R per pixel (TYPE_4BYTE_ABGR); rows top-down. */
jboolean NATIVE(SetBytes)(JNIEnv *env, jclass c, jlong handle, jbyteArray bytes)
{
	FIBITMAP *dib = DIB(handle);
	unsigned w = FreeImage_GetWidth(dib), h = FreeImage_GetHeight(dib), bpp = FreeImage_GetBPP(dib);
	unsigned step = bpp / 8;
	if ((bpp != 24 && bpp != 32) || (size_t) (*env)->GetArrayLength(env, bytes) < (size_t) w * h * step)
		return JNI_FALSE;
	jbyte *src = (*env)->GetPrimitiveArrayCritical(env, bytes, NULL);
	for (unsigned y = 0; y < h; y++)
	{
		const unsigned char *s = (const unsigned char *) src + (size_t) y * w * step;
		BYTE *d = FreeImage_GetScanLine(dib, h - 1 - y);
		for (unsigned x = 0; x < w; x++, s += step, d += step)
		{
			if (step == 3)
			{
				d[FI_RGBA_RED] = s[0]; d[FI_RGBA_GREEN] = s[1]; d[FI_RGBA_BLUE] = s[2];
			}
			else
			{
				d[FI_RGBA_ALPHA] = s[0]; d[FI_RGBA_BLUE] = s[1]; d[FI_RGBA_GREEN] = s[2]; d[FI_RGBA_RED] = s[3];
			}
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, bytes, src, JNI_ABORT);
	return JNI_TRUE;
}

jboolean NATIVE(GetInts)(JNIEnv *env, jclass c, jlong handle, jintArray ints, jboolean flip)
{
	FIBITMAP *dib = DIB(handle), *temp = NULL;
	if (FreeImage_GetBPP(dib) != 24 && FreeImage_GetBPP(dib) != 32)
		dib = temp = FreeImage_ConvertTo32Bits(dib);
	if (dib == NULL) return JNI_FALSE;
	unsigned w = FreeImage_GetWidth(dib), h = FreeImage_GetHeight(dib), step = FreeImage_GetBPP(dib) / 8;
	if ((size_t) (*env)->GetArrayLength(env, ints) < (size_t) w * h)
	{
		if (temp) FreeImage_Unload(temp);
		return JNI_FALSE;
	}
	jint *dst = (*env)->GetPrimitiveArrayCritical(env, ints, NULL);
	for (unsigned y = 0; y < h; y++)
	{
		const BYTE *s = FreeImage_GetScanLine(dib, flip ? y : h - 1 - y);
		jint *d = dst + (size_t) y * w;
		for (unsigned x = 0; x < w; x++, s += step)
			d[x] = (jint) (((step == 4 ? (uint32_t) s[FI_RGBA_ALPHA] : 0) << 24)
				| ((uint32_t) s[FI_RGBA_RED] << 16) | ((uint32_t) s[FI_RGBA_GREEN] << 8) | s[FI_RGBA_BLUE]);
	}
	(*env)->ReleasePrimitiveArrayCritical(env, ints, dst, 0);
	if (temp) FreeImage_Unload(temp);
	return JNI_TRUE;
}

jboolean NATIVE(SetInts)(JNIEnv *env, jclass c, jlong handle, jintArray ints)
{
	FIBITMAP *dib = DIB(handle);
	unsigned w = FreeImage_GetWidth(dib), h = FreeImage_GetHeight(dib), step = FreeImage_GetBPP(dib) / 8;
	if ((step != 3 && step != 4) || (size_t) (*env)->GetArrayLength(env, ints) < (size_t) w * h)
		return JNI_FALSE;
	jint *src = (*env)->GetPrimitiveArrayCritical(env, ints, NULL);
	for (unsigned y = 0; y < h; y++)
	{
		const jint *s = src + (size_t) y * w;
		BYTE *d = FreeImage_GetScanLine(dib, h - 1 - y);
		for (unsigned x = 0; x < w; x++, d += step)
		{
			uint32_t p = (uint32_t) s[x];
			d[FI_RGBA_RED] = p >> 16; d[FI_RGBA_GREEN] = p >> 8; d[FI_RGBA_BLUE] = p;
			if (step == 4) d[FI_RGBA_ALPHA] = p >> 24;
		}
	}
	(*env)->ReleasePrimitiveArrayCritical(env, ints, src, JNI_ABORT);
	return JNI_TRUE;
}

jint NATIVE(GetPixel)(JNIEnv *env, jclass c, jlong handle, jint x, jint y)
{
	FIBITMAP *dib = DIB(handle);
	RGBQUAD q;
	if (!FreeImage_GetPixelColor(dib, x, FreeImage_GetHeight(dib) - 1 - y, &q)) return 0;
	return (jint) (((uint32_t) (FreeImage_GetBPP(dib) == 32 ? q.rgbReserved : 0) << 24)
		| ((uint32_t) q.rgbRed << 16) | ((uint32_t) q.rgbGreen << 8) | q.rgbBlue);
}

void NATIVE(SetPixel)(JNIEnv *env, jclass c, jlong handle, jint x, jint y, jint colour)
{
	FIBITMAP *dib = DIB(handle);
	uint32_t p = (uint32_t) colour;
	RGBQUAD q = { .rgbBlue = p, .rgbGreen = p >> 8, .rgbRed = p >> 16, .rgbReserved = p >> 24 };
	FreeImage_SetPixelColor(dib, x, FreeImage_GetHeight(dib) - 1 - y, &q);
}

jlong NATIVE(ConvertTo24Bits)(JNIEnv *env, jclass c, jlong dib) { return HANDLE(FreeImage_ConvertTo24Bits(DIB(dib))); }
jlong NATIVE(ConvertTo32Bits)(JNIEnv *env, jclass c, jlong dib) { return HANDLE(FreeImage_ConvertTo32Bits(DIB(dib))); }
jlong NATIVE(ColorQuantize)(JNIEnv *env, jclass c, jlong dib, jint q) { return HANDLE(FreeImage_ColorQuantize(DIB(dib), (FREE_IMAGE_QUANTIZE) q)); }

/* FreeImage has no colour management: the bitmap is returned as it is. */
jlong NATIVE(ConvertTosRGB)(JNIEnv *env, jclass c, jlong dib) { return dib; }

jlong NATIVE(Rescale)(JNIEnv *env, jclass c, jlong dib, jint w, jint h, jint filter)
{
	return HANDLE(FreeImage_Rescale(DIB(dib), w, h, (FREE_IMAGE_FILTER) filter));
}

void NATIVE(UpdateThumbnail)(JNIEnv *env, jclass c, jlong dib, jint maxSize)
{
	FIBITMAP *thumb = FreeImage_MakeThumbnail(DIB(dib), maxSize, TRUE);
	FreeImage_SetThumbnail(DIB(dib), thumb);
	if (thumb) FreeImage_Unload(thumb);
}

jboolean NATIVE(CloneMetadata)(JNIEnv *env, jclass c, jlong from, jlong to)
{
	return FreeImage_CloneMetadata(DIB(to), DIB(from)) ? JNI_TRUE : JNI_FALSE;
}

/* Metadata models by FreeImage's names (FIMD_ prefix optional); any other name is FIMD_CUSTOM. */
static FREE_IMAGE_MDMODEL model_of(const char *name)
{
	static const char *names[] = { "COMMENTS", "EXIF_MAIN", "EXIF_EXIF", "EXIF_GPS", "EXIF_MAKERNOTE",
		"EXIF_INTEROP", "IPTC", "XMP", "GEOTIFF", "ANIMATION", "CUSTOM", "EXIF_RAW" };
	if (strncmp(name, "FIMD_", 5) == 0) name += 5;
	for (int i = 0; i < (int) (sizeof names / sizeof *names); i++)
		if (strcmp(name, names[i]) == 0) return (FREE_IMAGE_MDMODEL) i;
	return FIMD_CUSTOM;
}

jstring NATIVE(GetMetadataString)(JNIEnv *env, jclass c, jlong dib, jstring model, jstring key)
{
	char *m = utf8(env, model), *k = utf8(env, key);
	FREE_IMAGE_MDMODEL md = model_of(m);
	FITAG *tag = NULL;
	jstring result = NULL;
	if (FreeImage_GetMetadata(md, DIB(dib), k, &tag) && tag != NULL)
	{
		const char *value = FreeImage_TagToString(md, tag, NULL);
		if (value != NULL) result = jstr(env, value, strlen(value));
	}
	free(m);
	free(k);
	return result;
}

void NATIVE(SetMetadataString)(JNIEnv *env, jclass c, jlong dib, jstring model, jstring key, jstring value)
{
	char *m = utf8(env, model), *k = utf8(env, key), *v = utf8(env, value);
	FreeImage_SetMetadataKeyValue(model_of(m), DIB(dib), k, v);
	free(m);
	free(k);
	free(v);
}

/* Version of a shared library: the part after ".so." of its real file name, or else of the
   name given, else "". */
jstring NATIVE(GetAppVersion)(JNIEnv *env, jclass c, jstring runtimeName)
{
	char *path = utf8(env, runtimeName), real[PATH_MAX];
	const char *version = "";
	for (int i = 0; i < 2 && !*version; i++)
	{
		const char *name = i ? path : realpath(path, real);
		const char *base = name ? strrchr(name, '/') : NULL, *so = name ? strstr(base ? base : name, ".so.") : NULL;
		if (so != NULL) version = so + 4;
	}
	jstring result = jstr(env, version, strlen(version));
	free(path);
	return result;
}

/* ---- File dialogs through zenity ---- */

/* Runs zenity with the given arguments; returns its output (malloc'd) if a choice was made, else NULL. */
static char *zenity(char **argv)
{
	int out[2];
	if (pipe(out) != 0) return NULL;
	pid_t pid = fork();
	if (pid == 0)
	{
		dup2(out[1], 1);
		close(out[0]);
		close(out[1]);
		execvp("zenity", argv);
		_exit(127);
	}
	close(out[1]);
	size_t len = 0, cap = 1024;
	char *text = malloc(cap);
	ssize_t n;
	while (pid > 0 && (n = read(out[0], text + len, cap - len - 1)) > 0)
		if ((len += n) + 1 == cap) text = realloc(text, cap *= 2);
	close(out[0]);
	int status = 0;
	if (pid < 0 || waitpid(pid, &status, 0) < 0 || !WIFEXITED(status) || WEXITSTATUS(status) != 0)
	{
		free(text);
		return NULL;
	}
	while (len > 0 && text[len - 1] == '\n') len--;
	text[len] = 0;
	return text;
}

/* Common arguments: file selection, title, start file or folder, and the filter
   ("Name|*.a;*.b|Name2|*.c" pairs, or a bare name, which is a label for all files). */
static int dialog_args(char **argv, char *buf, size_t size, const char *title, const char *start,
		const char *filter)
{
	int n = 0;
	size_t used = 0;
	argv[n++] = "zenity";
	argv[n++] = "--file-selection";
	if (title && *title)
	{
		argv[n++] = "--title";
		argv[n++] = (char *) title;
	}
	if (start && *start)
	{
		struct stat st;
		int dir = stat(start, &st) == 0 && S_ISDIR(st.st_mode);
		argv[n++] = buf + used;
		used += snprintf(buf + used, size - used, "--filename=%s%s", start, dir ? "/" : "") + 1;
	}
	while (filter && *filter && n < 60 && used < size - 16)
	{
		const char *bar = strchr(filter, '|');
		const char *name = filter, *pats = bar ? bar + 1 : "*";
		const char *end = strchr(pats, '|');
		size_t namelen = bar ? (size_t) (bar - filter) : strlen(filter), patlen = end ? (size_t) (end - pats) : strlen(pats);
		argv[n++] = buf + used;
		used += snprintf(buf + used, size - used, "--file-filter=%.*s%s%.*s", (int) namelen, name,
				namelen ? " | " : "", (int) patlen, pats) + 1;
		for (char *p = argv[n - 1]; *p; p++)
			if (*p == ';') *p = ' ';
		filter = end ? end + 1 : NULL;
	}
	argv[n] = NULL;
	return n;
}

jobjectArray NATIVE(ShowOpenFileDialog)(JNIEnv *env, jclass c, jstring title, jstring initDir, jstring filter,
		jboolean multiSelect, jboolean requireFile, jboolean requirePath)
{
	/* zenity's open dialog only returns files that exist on existing paths */
	char *t = utf8(env, title), *d = utf8(env, initDir), *f = utf8(env, filter), buf[8192], *argv[72];
	int n = dialog_args(argv, buf, sizeof buf, t, d, f);
	if (multiSelect)
	{
		argv[n++] = "--multiple";
		argv[n++] = "--separator=\n";
		argv[n] = NULL;
	}
	char *text = zenity(argv);
	jsize count = 0;
	for (char *p = text; p && *p; p++)
		if (p == text || p[-1] == '\n') count++;
	jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	char *line = text;
	for (jsize i = 0; i < count; i++)
	{
		char *nl = strchr(line, '\n');
		size_t len = nl ? (size_t) (nl - line) : strlen(line);
		(*env)->SetObjectArrayElement(env, result, i, jstr(env, line, len));
		line += len + 1;
	}
	free(text);
	free(t);
	free(d);
	free(f);
	return result;
}

jstring NATIVE(ShowSaveFileDialog)(JNIEnv *env, jclass c, jstring title, jstring filename, jstring filter)
{
	char *t = utf8(env, title), *n = utf8(env, filename), *f = utf8(env, filter), buf[8192], *argv[72];
	int count = dialog_args(argv, buf, sizeof buf, t, n, f);
	argv[count++] = "--save";
	argv[count] = NULL;
	char *text = zenity(argv);
	jstring result = text ? jstr(env, text, strlen(text)) : NULL;
	free(text);
	free(t);
	free(n);
	free(f);
	return result;
}
