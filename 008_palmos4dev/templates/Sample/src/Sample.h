// ???ARTIFACT_NAME???: what the sample keeps between launches.
#ifndef SAMPLE_H
#define SAMPLE_H

#define appFileCreator  '???CREATOR_ID???'
#define appPrefID       0
#define appPrefVersion  1

typedef struct {
	UInt32 count;
} SamplePreferences;

#endif
