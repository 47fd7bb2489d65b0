/*
 * Resolves a DNS name through an HTTPS JSON resolver and returns the string data of the matching
 * answer records. invoke makes a fresh copy through create and runs invokeSuspend. That method
 * builds the request, executes it synchronously, checks the status code and the endpoint, reads a
 * size-capped body and walks the JSON answers. A list, possibly empty, means the resolver
 * answered; null means the call failed, was rejected or returned an unusable reply.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class DnsLookupCoroutine extends SuspendLambda implements SuspendFunction {
   public final int recordType;

   public final String recordName;

   public final String host;
   public final ClientHolder client;

   public DnsLookupCoroutine(String host, String recordName, int recordType, ClientHolder client, Continuation completion) {
      super(2, completion);
      this.host = host;
      this.recordName = recordName;
      this.recordType = recordType;
      this.client = client;
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      CoroutineScope coroutineScope = (CoroutineScope)scope;
      // create ignores the scope value and copies host, name, type and client onto a new instance
      // bound to the given completion.
      return ((DnsLookupCoroutine)this.create((Continuation)completion, coroutineScope)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Continuation completion, Object value) {
      int type = this.recordType;
      ClientHolder httpClient = this.client;
      return new DnsLookupCoroutine(this.host, this.recordName, type, httpClient, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
         // Anything thrown before the HTTP call, such as a failed resumption result or an encoding
         // error, escapes unchanged through the outer catch.
         ResultUtils.throwOnFailure(result);
         DnsResolver resolver = DnsResolver.INSTANCE;
         ClientHolder httpClient = this.client;
         String encodedName = URLEncoder.encode(this.recordName, "UTF-8");
         String dnsHost = this.host;
         // Example: recordName "a b" with recordType 5 gives the query name=a+b&type=5, because
         // URLEncoder turns a space into +.
         StringBuilder urlBuilder = HashUtils.builderOf("https://", dnsHost, "/resolve?name=", encodedName, "&type=");
         int type = this.recordType;
         urlBuilder.append(type);
         String url = urlBuilder.toString();
         RequestBuilder requestBuilder = new RequestBuilder((byte)6);
         requestBuilder.url(url);
         requestBuilder.header("Accept", "application/dns-json");
         requestBuilder.header("Cache-Control", "no-cache");
         Request request = requestBuilder.build();
         Object empty = null;
         Object outcome;

         completed: {
            Throwable failure;
            attempt: {
               Response response;
               try {
                  httpClient.getClass();
                  // If execute throws, the error is recorded as the failure and the attempt block
                  // exits, so the result becomes a Failure and, in the end, null.
                  response = (new HttpCall(httpClient, request, false)).execute();
               } catch (Throwable error) {
                  failure = error;
                  break attempt;
               }

               try {
                  int code = response.code;
                  // A non-2xx code gives null without reading the body; the response is still
                  // closed below.
                  if (200 <= code && code < 300) {
                     HttpUrl responseUrl = (HttpUrl)response.request.url;
                     // only trust answers that came back from the expected resolver endpoint
                     if (SharedHelpers.areEqual(responseUrl.scheme, "https") && SharedHelpers.areEqual(responseUrl.host, dnsHost) && responseUrl.encodedPath().equals("/resolve")) {
                        JsonFormat format = HttpUtils.jsonCodec;
                        ResponseBody body = response.body;
                        body.getClass();
                        // The body is read with a cap of 1,048,576 bytes (1 MiB); a null result
                        // from readLimited gives null.
                        byte[] bytes = HttpUtils.readLimited(body.source(), 1048576L);
                        if (bytes != null) {
                           JsonElement parsed = JsonCodec.Default.parse(new String(bytes, Charsets.UTF_8));
                           JsonObject root;
                           if (parsed instanceof JsonObject) {
                              root = (JsonObject)parsed;
                           } else {
                              root = null;
                           }

                           JsonElement status;
                           // A root that is not an object, a missing Status, or any Status other
                           // than 0 gives null.
                           if (root != null && (status = (JsonElement)root.get("Status")) != null && JsonDecoder.toInt(JsonDecoder.asPrimitive(status)) == 0) {
                              JsonElement answer = (JsonElement)root.get("Answer");
                              Iterable records;
                              if (answer != null) {
                                 records = JsonDecoder.asArray(answer);
                              } else {
                                 records = null;
                              }

                              // A missing Answer counts as no records, so a successful reply
                              // without answers yields an empty list rather than null.
                              Iterable entries = records == null ? EmptyList.INSTANCE : records;
                              ArrayList addresses = new ArrayList();
                              outcome = addresses;

                              for (JsonElement entry : (Iterable<JsonElement>)entries) {
                                 JsonObject record = JsonDecoder.asObject(entry);
                                 JsonElement typeElement = (JsonElement)record.get("type");
                                 String data;
                                 // Only records whose numeric type equals recordType and whose
                                 // data is a JSON string are kept, in reply order. Example: with
                                 // type 5, answers (5, "x"), (1, "y") and (5, numeric data) yield
                                 // ["x"].
                                 if (typeElement != null && JsonDecoder.toInt(JsonDecoder.asPrimitive(typeElement)) == type) {
                                    JsonElement dataElement = (JsonElement)record.get("data");
                                    if (dataElement != null) {
                                       ValueResult primitive = JsonDecoder.asPrimitive(dataElement);
                                       if (!primitive.isString()) {
                                          primitive = null;
                                       }

                                       if (primitive != null) {
                                          data = primitive.content();
                                       } else {
                                          data = null;
                                       }
                                    } else {
                                       data = null;
                                    }
                                 } else {
                                    data = null;
                                 }

                                 if (data != null) {
                                    addresses.add(data);
                                 }
                              }
                           } else {
                              outcome = null;
                           }
                        } else {
                           outcome = null;
                        }
                     } else {
                        outcome = null;
                     }
                  } else {
                     outcome = null;
                  }
               } catch (Throwable error) {
                  // Any error while handling the response first closes it through closeFinally and
                  // is then caught and recorded as the failure, so parsing errors also end as
                  // null.
                  try {
                     Closeables.closeFinally(response, error);
                     throw error;
                  } catch (Throwable closeError) {
                     failure = closeError;
                     break attempt;
                  }
               }

               // break completed skips the createFailure step, so outcome keeps the parsed list. A
               // close that throws after a good parse still turns the result into null.
               try {
                  response.close();
                  break completed;
               } catch (Throwable error) {
                  failure = error;
               }
            }

            outcome = ResultUtils.createFailure(failure);
         }

         // Failure outcomes map to null, so callers get a list or null and never an exception from
         // the HTTP stage.
         return (List)(!(outcome instanceof Failure) ? outcome : empty);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Throws the given throwable as it is, checked or not, by casting it to an erased type
    * parameter. The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
