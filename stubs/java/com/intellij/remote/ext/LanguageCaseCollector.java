// Stand-in for the host IDE's API.
package com.intellij.remote.ext;

import com.intellij.remote.CredentialsType;

import java.util.ArrayList;
import java.util.List;

/** Adds a case for each registered contribution of the language, after the given cases. */
public abstract class LanguageCaseCollector<T> {
  protected abstract void processLanguageContribution(T languageContribution, Object credentials);

  public CredentialsCase<?>[] collectCases(Class<T> languageClass, CredentialsCase<?>... cases) {
    List<CredentialsCase<?>> result = new ArrayList<>(List.of(cases));
    for (CredentialsLanguageContribution contribution : CredentialsLanguageContribution.EP_NAME.getExtensions()) {
      if (languageClass.isInstance(contribution)) {
        result.add(new CredentialsCase<Object>() {
          @SuppressWarnings("unchecked")
          @Override
          public CredentialsType<Object> getType() {
            return (CredentialsType<Object>)contribution.getType();
          }

          @Override
          public void process(Object credentials) {
            processLanguageContribution(languageClass.cast(contribution), credentials);
          }
        });
      }
    }
    return result.toArray(new CredentialsCase<?>[0]);
  }
}
